/*
 * Declares the app's REST endpoints as a Retrofit service interface, and Retrofit generates its
 * implementation. Each method maps to one HTTP verb and path: @Query arguments become URL
 * parameters and @Body arguments become the request body. Every method returns a Call, and nothing
 * is sent until the caller executes or enqueues it. The endpoints cover phone OTP and identity
 * checks, login and profile, team building, matches and their players, leagues and leaderboards,
 * transactions, checksum generation, rewards, referrals and campaigns. The paged list endpoints
 * share a page and per_page query pair.
 */
package com.renrofen.retrofit;

import com.renrofen.model.v2.AddTeamPlayersModel;
import com.renrofen.model.v2.AllLeaguesModel;
import com.renrofen.model.v2.BankVerification;
import com.renrofen.model.v2.BreakdownModel;
import com.renrofen.model.v2.CampaignsModel;
import com.renrofen.model.v2.Checksum;
import com.renrofen.model.v2.CreateTeamResponse;
import com.renrofen.model.v2.JoinLeagueResponseModel;
import com.renrofen.model.v2.JoinedLeaguesModel;
import com.renrofen.model.v2.LeagueLeaderboardResponse;
import com.renrofen.model.v2.LeaguesByType;
import com.renrofen.model.v2.MatchPlayersModel;
import com.renrofen.model.v2.MatchesModel;
import com.renrofen.model.v2.MobileVerification;
import com.renrofen.model.v2.PanVerification;
import com.renrofen.model.v2.PlayerHistoryResponse;
import com.renrofen.model.v2.PlayerPointResponse;
import com.renrofen.model.v2.ProfileModel;
import com.renrofen.model.v2.Referral;
import com.renrofen.model.v2.RewardsModel;
import com.renrofen.model.v2.ServerLoginModel;
import com.renrofen.model.v2.SpinningWheelModel;
import com.renrofen.model.v2.SwitchTeamModel;
import com.renrofen.model.v2.TeamPlayersNewResponse;
import com.renrofen.model.v2.TeamPlayersResponse;
import com.renrofen.model.v2.TeamsModel;
import com.renrofen.model.v2.TransactionsModel;
import com.renrofen.model.v2.TrendingLeaguesModel;
import com.renrofen.model.v2.UpdateProfileModel;
import com.renrofen.model.v2.checkreferrer;
import com.renrofen.model.v2.otpVerification;
import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * The referral code is sent as the uid parameter. Retrofit drops a query parameter whose value
     * is null, so a null code sends this request with no uid at all.
     */
    @GET("api/v1/doesreferralexist")
    Call<checkreferrer> checkReferrer(@Query("uid") String ref_code);

    @GET("api/v1/otp/generate")
    Call<MobileVerification> mobileVerification(@Query("phoneNumber") String mobile_num);

    /**
     * The verify request carries only the otp value, so this call itself says nothing about which
     * phone number it belongs to.
     */
    @GET("api/v1/otp/verify")
    Call<otpVerification> otpVerificatiion(@Query("otp") String otp);

    /**
     * Map bodies are serialised by whatever converter the Retrofit instance was built with. The
     * caller chooses the key names; they are not fixed here.
     */
    @POST("api/v1/login/verifypan")
    Call<PanVerification> panVerification(@Body Map<String, String> data);

    @POST("api/v1/login/verifybank")
    Call<BankVerification> addBankDetails(@Body Map<String, String> data);

    @POST("api/v1/login/firebase")
    Call<ServerLoginModel> firebaseLogin(@Body Map<String, String> firetoken);

    @POST("api/v1/profile")
    Call<UpdateProfileModel> updateProfile(@Body Map<String, String> data);

    @GET("api/v1/get/user/login/profile")
    Call<ProfileModel> getProfile();

    /**
     * This PATCH takes a raw JsonObject body, so the caller must build the team id field itself.
     */
    @PATCH("api/v1/switchteam")
    Call<SwitchTeamModel> swithTeam(@Body JsonObject teamId);

    @POST("api/v1/team")
    Call<CreateTeamResponse> createTeam(@Body Map<String, String> teamName);

    /**
     * Adding and editing players take the same JsonObject request and return the same model. They
     * differ only in verb and path: POST here, and PUT on api/v1/update/team/players below.
     */
    @POST("api/v1/team/players")
    Call<AddTeamPlayersModel> addTeamPlayers(@Body JsonObject addTeamPlayersRequest);

    @PUT("api/v1/update/team/players")
    Call<AddTeamPlayersModel> editTeamPlayers(@Body JsonObject addTeamPlayersRequest);

    @GET("api/v1/teams")
    Call<TeamsModel> getAllTeams();

    /**
     * Retrofit resolves a path that begins with "/" from the host root and ignores any path in the
     * base URL. A path without it is appended to the base URL's path. The two forms reach the same
     * place only when the base URL has no path of its own.
     */
    @GET("/api/v1/team/players")
    Call<TeamPlayersResponse> getTeamPlayers(@Query("team_id") int team_id);

    /**
     * Takes the same team_id query as getTeamPlayers, but decodes the /new path into
     * TeamPlayersNewResponse.
     */
    @GET("/api/v1/team/players/new")
    Call<TeamPlayersNewResponse> getTeamPlayersNew(@Query("team_id") int team_id);

    /**
     * Int query values are always sent. For example, page 1, per_page 10 and status 2 produce
     * ?page=1&per_page=10&status=2 on the matches path.
     */
    @GET("api/v1/matches")
    Call<MatchesModel> getAllMatches(@Query("page") int page_number,
                                      @Query("per_page") int per_page, @Query("status") int status);
    @GET("/api/v1/match/players")
    Call<MatchPlayersModel> getMatchPlayers(@Query("page") int page_number,
                                      @Query("per_page") int per_page, @Query("match_id") int match_id);

    /**
     * Uses the same api/v1/matches endpoint as getAllMatches, with an extra sortOrder string. A
     * null sortOrder is omitted, which makes the request identical to a getAllMatches call.
     */
    @GET("api/v1/matches")
    Call<MatchesModel> getCompletedMatches(@Query("page") int page_number,
                                            @Query("per_page") int per_page,
                                            @Query("status") int status,
                                            @Query("sortOrder") String sortOrder);
    @GET("api/v1/leagues/trending")
    Call<TrendingLeaguesModel> getTrendingLeagues();

    /**
     * type is the only String filter here, so it alone can be left off by passing null. page,
     * per_page and match_id are always present.
     */
    @GET("/api/v1/leaguesByType")
    Call<LeaguesByType> getLeaguesByType(@Query("page") int page_number,
                                                               @Query("per_page") int per_page, @Query("match_id") int match_id,
                                                @Query("type") String type);

    @GET("/api/v1/allleagues")
    Call<AllLeaguesModel> getAllLeagues(@Query("page") int page_number,
                                        @Query("per_page") int per_page, @Query("match_id") int match_id);

    @POST("api/v1/join/league")
    Call<JoinLeagueResponseModel> joinLeague(@Body Map<String, String> join_league_request);

    @GET("api/v1/joined/leagues")
    Call<JoinedLeaguesModel> getUserJoinedLeagues(@Query("page") int page_number,
                                      @Query("per_page") int per_page, @Query("match_id") int match_id);

    /**
     * Transactions are paged, with no filter besides page and per_page.
     */
    @GET("api/v1/transactions")
    Call<TransactionsModel> getUserTransactions(@Query("page") int page_number,
                                      @Query("per_page") int per_page);

    /**
     * Posts the caller's map and decodes the reply into a Checksum. getReferralReward below reuses
     * the same parameter name for its own map.
     */
    @POST("api/v1/paytm/generateChecksum")
    Call<Checksum> getChecksum(@Body Map<String, String> checksumRequest);

    @GET("api/v1/getAllRewards")
    Call<RewardsModel> getAllRewards();

    @POST("api/v1/rewardreferrer")
    Call<Referral> getReferralReward(@Body Map<String, String> checksumRequest);

    @GET("api/v1/userElegibleCampaigns")
    Call<CampaignsModel> getCampaigns();

    /**
     * Needs both a league_id and a team_id in addition to the paging pair.
     */
    @GET("api/v1/usersteams/players")
    Call<PlayerPointResponse> getPlayerPoints(@Query("page") int page_number,
                                               @Query("per_page") int per_page,
                                               @Query("league_id") int league_id,
                                               @Query("team_id") int team_id);

    @GET("api/v1/winningbreakdown?")
    Call<BreakdownModel> getWinnerBreakdown(@Query("page") int page_number,
                                              @Query("per_page") int per_page,
                                              @Query("league_id") int league_id);

    /**
     * The argument order differs from the other paged calls: player id first, then per_page, then
     * page. Positional arguments must follow this order, or page and per_page are swapped.
     */
    @GET("/api/v1/playerhistory")
    Call<PlayerHistoryResponse> getPlayerHistory(@Query("player_id") int player_id,
                                             @Query("per_page") int per_page,
                                             @Query("page") int page);

    /**
     * getLeagueLeaderboard and getLeagueTeams both decode into LeagueLeaderboardResponse and take
     * the same league_id paging, but they call different paths.
     */
    @GET("/api/v1/leaderboards/leagues")
    Call<LeagueLeaderboardResponse> getLeagueLeaderboard(@Query("page") int page_number,
                                                         @Query("per_page") int per_page,
                                                         @Query("league_id") int league_id);

    @GET("/api/v1/membersofaleague")
    Call<LeagueLeaderboardResponse> getLeagueTeams(@Query("page") int page_number,
                                                 @Query("per_page") int per_page,
                                                 @Query("league_id") int league_id);

    /**
     * This POST has no parameters and no body, so Retrofit sends an empty request body.
     */
    @POST("api/v1/SpinningWheelReward")
    Call<SpinningWheelModel> setSpinningWheelReward();



}
