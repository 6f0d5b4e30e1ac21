/*
 * Callback that receives a Player and its list position when adding.
 */
package com.renrofen.interfaces;

import com.renrofen.model.Player;

public interface AdminSquadCallBack {
    public void addSquad(Player player,int position);
}
