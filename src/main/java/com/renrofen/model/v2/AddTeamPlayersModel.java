package com.renrofen.model.v2;

/**
 * Reply of addTeamPlayers / editTeamPlayers. Callers only check response.isSuccessful(), so no
 * field is read.
 */
public class AddTeamPlayersModel {
}
