package com.renrofen.model;

/**
 * Reply of getPlayerStatistics. playingRole is free text (e.g. "Wicketkeeper batsman"); imageURL
 * is the player's picture.
 */
public class PlayerStatisticsResponse {

    private String playingRole;
    private String imageURL;

    public String getPlayingRole() {
        return playingRole;
    }

    public String getImageURL() {
        return imageURL;
    }
}
