/*
 * Holds process-wide mutable state through static fields: cached match lists, the current user,
 * league and team, selection lists, and many boolean flags that one screen sets and another reads.
 * Only AUTH_TOKEN is final, so any code can reassign every other field. Values last until they are
 * changed or the process ends. A second group of static numbers holds point values named after
 * cricket scoring events, split by T20, ODI and Test.
 */
package com.renrofen.utils;

import com.renrofen.model.BreakDown;
import com.renrofen.model.CrickApiMatch;
import com.renrofen.model.League;
import com.renrofen.model.PanBank;
import com.renrofen.model.Player;
import com.renrofen.model.Team;
import com.renrofen.model.User;

import java.util.ArrayList;
import java.util.List;

public class AppConstants {
    public static final String AUTH_TOKEN = "X-AUTH-TOKEN";
    public static String FACTOR_APY_KEY = "YOUR_FACTOR_API_KEY";
    public static String API_KEY = "YOUR_API_KEY";
    /**
     * The three match lists start as empty ArrayLists, so callers can iterate or add without a
     * null check. By contrast, the object fields below, such as USER, LEAGUE and TEAM, start null
     * until assigned.
     */
    public static List<CrickApiMatch> LIVE_MATCHES = new ArrayList<>();
    public static List<CrickApiMatch> UPCOMING_MATCHES = new ArrayList<>();
    public static List<CrickApiMatch> COMPLETED_MATCHES = new ArrayList<>();
    public static User USER;
    public static String USER_ID = "1234";
    /**
     * All twelve string fields declared here start null. Even values such as WINNING_PRICE and
     * AMOUNT_TO_JOIN are held as strings.
     */
    public static String MATCH_TYPE, MATCH_UNIQUE_ID, TEAM_A, TEAM_B, WINNERS, WINNING_PRICE, LEAGUE_ID, MATCH_CRIC_ID, AMOUNT_TO_JOIN, MATCH_TIME, CURRENT_TIME, END_TIME;
    public static List<Team> TEAMS_JOINED = new ArrayList<>();
    public static boolean MONEY_DISTRIBUTED = false;
    public static List<Player> SELECTED_TEAM_PLAYERS = new ArrayList<>();
    /**
     * Unlike the other lists, this one has no initial value and stays null until assigned.
     */
    public static List<BreakDown> PREVIOUS_BREAK_DOWN_LIST;
    public static boolean ALREADY_JOINED = false;
    public static boolean JOINED_NORMAL = false;
    public static boolean FROM_CURRENT = false;
    public static String TEAM_NAME = "IND FAN";
    public static boolean FROM_SWITCH_TEAM = false;
    public static boolean TEAMS_JOINED_PRESENT = false;
    public static League LEAGUE;
    public static Team TEAM;
    public static boolean CREATE_TEAM = false;
    public static boolean SAVED_TEAM = false;
    public static Player PLAYER_SELECTED;
    public static boolean IS_FROM_SAVED_ACTIVITY = false;
    public static boolean FROM_PREMIUM = false;
    public static double TOTAL_WINNINGS;
    public static boolean FROM_EDIT_TEAM = false;
    public static boolean MATCH_COMPLETED = false;
    public static boolean MATCH_STARTED = false;
    /**
     * Starts at 0, and nothing in this class resets it.
     */
    public static int RESEND_OTP_COUNT = 0;
    public static PanBank PAN_BANK;


    /**
     * RUN, FOUR and SIX are doubles, so any total built from them can be fractional. The other
     * scoring values are ints, except WISE_CAPTAIN.
     */
    public static double RUN = 0.5;
    public static double FOUR = 0.5;
    public static double SIX = 1;

    /**
     * Milestone values differ by format. A century is worth 4 in ODI and Test but 8 in T20, and a
     * T20 half century (4) is worth twice the ODI or Test one (2).
     */
    public static int ODI_HALF_CENTURY = 2;
    public static int TEST_HALF_CENTURY = 2;
    public static int ODI_CENTURY = 4;
    public static int TEST_CENTURY = 4;
    public static int T20_HALF_CENTURY = 4;
    public static int T20_CENTURY = 8;
    public static int DUCK = -2;

    public static int WICKET = 10;
    public static int T20_FOUR_WICKET = 4;
    public static int ODI_TEST_FOUR_WICKET = 2;
    public static int T20_FIVE_WICKET = 8;
    public static int ODI_TEST_FIVE_WICKET = 4;
    public static int T20_MAIDEN = 4;
    public static int ODI_MAIDEN = 2;
    /**
     * A Test maiden scores 0, against 4 for T20 and 2 for ODI.
     */
    public static int TEST_MAIDEN = 0;

    public static int CATCH = 4;
    public static int DIRECT_STUMP_RUN_OUT = 6;
    public static int RUN_OUT_THROWER = 4;
    public static int RUN_OUT_CATCHER = 2;

    public static int CAPTAIN = 2;
    /**
     * WISE_CAPTAIN is a double (1.5), while CAPTAIN is an int (2).
     */
    public static double WISE_CAPTAIN = 1.5;
    public static int STARTING_11 = 2;

    /**
     * The economy bands run from best to worst, 3 down to -3 for T20 and 2 down to -3 for ODI. The
     * named bands skip the 6 to 8 range, and neither format has a constant for it.
     */
    public static int T20_ECONOMY_RATE_BELOW_4 = 3;
    public static int T20_ECONOMY_BW_4_TO_NEAR_5 = 2;
    public static int T20_ECONOMY_BW_5_TO_6 = 1;
    public static int T20_ECONOMY_BW_8_TO_NEAR_9 = -1;
    public static int T20_ECONOMY_BW_9_TO_NEAR_10 = -2;
    public static int T20_ECONOMY_ABOVE_10 = -3;

    public static int ODI_ECONOMY_RATE_BELOW_4 = 2;
    public static int ODI_ECONOMY_BW_4_TO_5 = 1;
    public static int ODI_ECONOMY_BW_5_TO_6 = 0;
    public static int ODI_ECONOMY_BW_8_TO_NEAR_9 = -1;
    public static int ODI_ECONOMY_BW_9_TO_NEAR_10 = -2;
    public static int ODI_ECONOMY_ABOVE_10 = -3;

    /**
     * Strike-rate bands run from penalties at low rates to bonuses above 120. Neither format names
     * a constant for rates from 70 to 100.
     */
    public static int T20_STRIKE_RATE_BELOW_50 = -3;
    public static int T20_STRIKE_RATE_BW_50_TO_NEAR_60 = -2;
    public static int T20_STRIKE_RATE_BW_60_70 = -1;
    public static int T20_STRIKE_RATE_BW_100_NEAR_110 = 0;
    public static int T20_STRIKE_RATE_BW_110_NEAR_120 = 1;
    public static int T20_STRIKE_RATE_ABOVE_120 = 2;


    public static int ODI_STRIKE_RATE_BELOW_50 = -2;
    public static int ODI_STRIKE_RATE_BW_50_60 = -1;
    public static int ODI_STRIKE_RATE_BW_60_TO_NEAR_70 = 0;
    public static int ODI_STRIKE_RATE_BW_100_NEAR_110 = 1;
    public static int ODI_STRIKE_RATE_BW_110_NEAR_120 = 2;
    public static int ODI_STRIKE_RATE_ABOVE_120 = 3;




}
