/*
 * Callback pair reporting a Player added or deleted at a list position.
 */
package com.renrofen.interfaces;

import com.renrofen.model.Player;

public interface TeamSelectionCallBack {
    public void addPlayer(Player player,int position);
    public void deletePlayer(Player player,int position);
}
