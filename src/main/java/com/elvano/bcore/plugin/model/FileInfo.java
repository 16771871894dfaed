package com.elvano.bcore.plugin.model;

/**
 * A plug-in file that PluLoad is handed.
 */
public class FileInfo {
}
