/*
 * Names the stage an OLG ID request had reached when it failed: configuration, validity check or
 * profile-registration check.
 */
package com.galratix.android.sdk.olgid;

/**
 * OLG ID取得処理の段階.
 */
public enum DmmGetOlgIdProgress {
    Configuration,
    CheckingValidity,
    CheckingProfileRegistered,
}
