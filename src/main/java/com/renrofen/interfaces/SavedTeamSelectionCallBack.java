/*
 * Callback pair reporting a Team added to or removed from a position.
 */
package com.renrofen.interfaces;

import com.renrofen.model.Team;

public interface SavedTeamSelectionCallBack {
    public void addTeam(Team team,int position);
    public void removeTeam(Team team,int position);
}
