/*
 * Stores one player's name, points and image reference as three strings with plain accessors and
 * no checks. Each stays null until set, and points must be parsed before they are added up.
 */
package com.renrofen.model.v2;

public class TeamPreviewModel {
    private String playerName,playerPoints,playerImage;

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerPoints() {
        return playerPoints;
    }

    public void setPlayerPoints(String playerPoints) {
        this.playerPoints = playerPoints;
    }

    public String getPlayerImage() {
        return playerImage;
    }

    public void setPlayerImage(String playerImage) {
        this.playerImage = playerImage;
    }
}
