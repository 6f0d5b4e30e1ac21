/*
 * Callback pair reporting which Player at a position becomes captain or vice-captain.
 */
package com.renrofen.interfaces;

import com.renrofen.model.Player;

public interface TeamCaptainCallBack {
    public void selectCaptain(Player player,int position);
    public void selectViceCaptain(Player player,int position);
}
