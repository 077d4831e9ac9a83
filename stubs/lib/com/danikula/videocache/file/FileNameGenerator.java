package com.danikula.videocache.file;

/** Stand-in for AndroidVideoCache's cache-file naming (not served): the file name for a url. */
public interface FileNameGenerator {
    String generate(String url);
}
