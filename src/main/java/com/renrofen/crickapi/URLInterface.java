/*
 * Declares the Retrofit calls to the cricket data service. Each request is a POST that sends the
 * API key as the apikey query parameter and returns a Call whose body is parsed into the named
 * response model. The match calls add unique_id and the player call adds pid.
 */
package com.renrofen.crickapi;

import com.renrofen.model.CrickApiMatchResponse;
import com.renrofen.model.FantasySummaryResponse;
import com.renrofen.model.PlayerStatisticsResponse;
import com.renrofen.model.SquadResponse;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface URLInterface {

    @POST("/api/matches/")
    Call<CrickApiMatchResponse> getCrickApiMatches(@Query("apikey") String apiKey);

    @POST("/api/fantasySummary")
    Call<FantasySummaryResponse> getFantasySummary(@Query("apikey") String apiKey,@Query("unique_id") String unique_id);

    @POST("/api/playerStats/")
    Call<PlayerStatisticsResponse> getPlayerStatistics(@Query("apikey") String apiKey,@Query("pid") String playerId);

    @POST("/api/fantasySquad/")
    Call<SquadResponse> getSquad(@Query("apikey") String apiKey,@Query("unique_id") String unique_id);

}
