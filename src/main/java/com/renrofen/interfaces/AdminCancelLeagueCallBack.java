/*
 * Callback pair for adding or removing a League at a list position.
 */
package com.renrofen.interfaces;

import com.renrofen.model.League;

public interface AdminCancelLeagueCallBack {
    public void addLeague(League league,int position);
    public void removeLeague(League league,int position);
}
