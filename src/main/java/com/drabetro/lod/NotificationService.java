package com.drabetro.lod;

/** The notification service that this package's MessageReceiver starts. */
public class NotificationService extends com.Drabeto.Application.NotificationService {
}
