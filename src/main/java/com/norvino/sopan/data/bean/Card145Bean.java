package com.norvino.sopan.data.bean;

/**
 * Card 145, a consultant video of the video list: its id, title, cover and the scheme it opens.
 */
public class Card145Bean {
    public String videoId;
    public String title;
    public String cover;
    public String scheme;
}
