package com.renrofen.model.v2;

/**
 * One team; id and match_id are integer strings.
 */
public class TeamModel {

    private String id;
    private String name;
    private String match_id;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMatch_id() {
        return match_id;
    }
}
