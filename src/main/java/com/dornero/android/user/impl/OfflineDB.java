/*
 * Stores a player's high scores and achievement progress in two local SQLite tables, encrypting
 * the user id, identifier, nickname, score and percentage values so that queries match rows by
 * encrypting their arguments the same way. Leaderboard and achievement definitions come from a
 * JSON config file, which is copied from the app assets into the files directory on first use and
 * parsed again on every call. Reads merge these stored rows with the config definitions. The
 * clearUnpost methods send rows not yet posted to the server in a single request, and their
 * success callbacks mark those rows as posted.
 */
package com.dornero.android.user.impl;

import android.database.Cursor;

import com.google.gson.Gson;
import com.s1.lib.db.DatabaseHandler;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestExecutor;
import com.s1.lib.internal.ServerError;
import com.s1.lib.utils.CryptUtils;
import com.s1.lib.utils.Utils;
import com.dornero.android.user.bean.Achievement;
import com.dornero.android.user.bean.HighScore;
import com.dornero.android.user.bean.Leaderboard;
import com.dornero.android.user.bean.Offline;
import com.dornero.android.user.bean.Player;
import com.dornero.android.user.bean.PlayerAchievement;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * One shared instance is kept in sOffLineDB; the constructor reads UserPlugin's database handler
 * and context, so UserPlugin must be set up before the first getInstance call.
 */
public class OfflineDB {

    private DatabaseHandler mHelper;

    /**
     * Absolute path of the local config copy, built in the constructor; setDbpath replaces it, and
     * every later config read then uses the new path.
     */
    private String mConfigFile;

    private static OfflineDB sOffLineDB;
    
    // values stored in the offline tables are encrypted with this key
    private static CryptUtils sOfflineCrypt = new CryptUtils("KEY_HERE");
    
    public static final String OFFLINE_CONFIG_FILE = "skynet_offline_config.xml";

    /**
     * Lazily creates the single instance on first call and returns the same object afterwards.
     */
    public static OfflineDB getInstance() {
        if (sOffLineDB == null) {
            sOffLineDB = new OfflineDB();
        }
        return sOffLineDB;
    }

    private OfflineDB() {
        UserPlugin pluginHelper = UserPlugin.getInstance();
        this.mHelper = pluginHelper.mDatabaseHandler;
        this.mConfigFile = pluginHelper.getApplicationContext().getFilesDir() + "/" + OFFLINE_CONFIG_FILE;
    }

    // highscore
    public void saveHighScore(String userId, String nickName, String leaderboardIdentify, float score) {
        // Each call appends a new row with _posted 0 and the device's local date as plain text,
        // for example 2024-03-05 as yyyy-MM-dd. A null nickname is stored as SQL NULL rather than
        // encrypted.
        mHelper.execSQL("INSERT INTO highscores(_user_id, _nickname, _idf, _score, _posted, _date) VALUES(?,?,?,?,0,?)",
                new Object[] { 
                        sOfflineCrypt.encrypt(userId), 
                        nickName != null? sOfflineCrypt.encrypt(nickName) : null,
                        sOfflineCrypt.encrypt(leaderboardIdentify), 
                        sOfflineCrypt.encrypt(Float.toString(score)), 
                        new SimpleDateFormat("yyyy-MM-dd").format(new Date()) 
                });
    }

    /**
     * Has three modes. With isAll, it returns every row for every user, unsorted and uncapped,
     * with player.id filled in. Otherwise it returns one user's rows for one leaderboard, limited
     * to posted rows when isPost is true. On any exception the rows collected so far are returned.
     */
    List<HighScore> getHighScoresLogic(String userId, boolean isPost, String identifier, boolean isAll) {
        List<HighScore> highScores = new ArrayList<HighScore>();
        Cursor c = null;
        try {
            if (isAll) {
                c = mHelper.query("SELECT _idf, _nickname, _score, _date, _user_id FROM highscores", null);
            } else if (isPost) {
                c = mHelper.query("SELECT _idf, _nickname, _score, _date FROM highscores WHERE _user_id = ? "
                        + "AND _posted = 1 AND _idf = ? ", new String[] { sOfflineCrypt.encrypt(userId), sOfflineCrypt.encrypt(identifier) });
            } else if (!isPost) {
                c = mHelper.query("SELECT _idf, _nickname, _score, _date FROM highscores WHERE _user_id = ? "
                        + "AND _idf = ?", new String[] { sOfflineCrypt.encrypt(userId), sOfflineCrypt.encrypt(identifier) });
            }
            if (c !=null)
            {
                while (c.moveToNext()) {
                    HighScore hs = new HighScore();
                    Leaderboard lead = new Leaderboard();
                    Player player = new Player();
                    lead.identifier = sOfflineCrypt.decrypt(c.getString(c.getColumnIndex("_idf")));
                    String nickname = c.getString(c.getColumnIndex("_nickname"));
                    // Nicknames may be NULL (see saveHighScore), so only non-null values are
                    // decrypted.
                    if (nickname != null)
                        nickname = sOfflineCrypt.decrypt(nickname);
                    player.nickname = nickname;
                    if (isAll) {
                        // The stored column value is decrypted like the other fields.
                        String userIdValue = c.getString(c.getColumnIndex("_user_id"));
                        player.id = userIdValue != null ? sOfflineCrypt.decrypt(userIdValue) : null;
                    }
                    hs.player = player;
                    hs.leaderboard = lead;
                    String score = c.getString(c.getColumnIndex("_score"));
                    // The score was stored as Float.toString text, so decrypting it and parsing it
                    // gives the original float back.
                    hs.score = Float.parseFloat(sOfflineCrypt.decrypt(score));
                    hs.date = c.getString(c.getColumnIndex("_date"));
                    highScores.add(hs);
                }
                c.close();
            }
            // The all-users mode skips the sorting and the cap below.
            if (isAll) {
                return highScores;
            }
            // sort by the leaderboard's order, then keep at most 24 records
            if (highScores.size() > 0) {
                Collections.sort(highScores, new Comparator<HighScore>() {
                    @Override
                    public int compare(HighScore object1, HighScore object2) {
                        int ret = -1;
                        // Order 0 sorts descending, so scores 5, 9, 7 become 9, 7, 5. Any other
                        // order sorts ascending, giving 5, 7, 9. getLeaderboardOrder parses the
                        // config file again on every comparison.
                        if (getLeaderboardOrder(identifier) == 0) {
                            ret = Float.compare(object2.score, object1.score);
                        } else {
                            ret = Float.compare(object1.score, object2.score);
                        }
                        return ret;

                    }
                });
            }
            // A list of 30 is cut to its first 24. A list of exactly 24 is left as it is.
            if (highScores.size() >= 25) {
                highScores = highScores.subList(0, 24);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return highScores;
    }

    /**
     * Public entry point for one user's scores on one leaderboard; it always uses the sorted,
     * capped mode.
     */
    public List<HighScore> getHighScores(String userId, boolean isPost, String identifier) {
        return getHighScoresLogic(userId, isPost, identifier, false);
    }

    /**
     * Builds one best unposted score per leaderboard for the user. With order 0 the larger score
     * wins, otherwise the smaller one. For example, rows 10, 30, 20 on an order-0 board give 30.
     * Any exception makes the result null instead of a partial map.
     */
    public HashMap<String, Float> getTopUnPostHighScore(String userId) {
        HashMap<String, Float> highScoreMap = new HashMap<String, Float>();
        try {
            Cursor c = mHelper.query("SELECT _idf, _nickname, _score FROM highscores WHERE _user_id = ? AND _posted = 0",
                    new String[] { sOfflineCrypt.encrypt(userId) });
            if (c != null) {
                while (c.moveToNext()) {
                    String identify = sOfflineCrypt.decrypt(c.getString(c.getColumnIndex("_idf")));
                    float score = Float.parseFloat(sOfflineCrypt.decrypt(c.getString(c.getColumnIndex("_score"))));
                    int order = getLeaderboardOrder(identify);
                    if (highScoreMap.containsKey(identify)) {
                        float lastScore = highScoreMap.get(identify);
                        if (order == 0) {
                            if (lastScore < score) {
                                highScoreMap.put(identify, score);
                            }
                        } else {
                            if (lastScore > score) {
                                highScoreMap.put(identify, score);
                            }
                        }
                    } else {
                        highScoreMap.put(identify, score);
                    }
                }
                c.close();
            }
        } catch (Exception e) {
            highScoreMap = null;
            e.printStackTrace();
        }
        return highScoreMap;
    }

    public void highScoresIsPost(String userId, String leaderboardIdentify) {
        try {
            // Marks every row for this user and leaderboard as posted, not only the best score
            // that was sent. Failures are swallowed silently.
            mHelper.execSQL("UPDATE highscores SET _posted = 1 WHERE _user_id = ? and _idf = ?", new Object[] { 
                    sOfflineCrypt.encrypt(userId), sOfflineCrypt.encrypt(leaderboardIdentify) });
        } catch (Exception e) {
        }
    }

    // achievement
    public void saveAchievement(String userId, String identifier, float percentage) {
        // Deleting before inserting keeps at most one row per user and identifier, and saving
        // again resets isposted to 0 so the new percentage will be sent.
        mHelper.execSQL("DELETE FROM achievements WHERE user_id=? and identifier=?", new Object[] { 
                    sOfflineCrypt.encrypt(userId), sOfflineCrypt.encrypt(identifier) });
        mHelper.execSQL("INSERT INTO achievements(user_id, identifier, percentage, isposted) VALUES(?,?,?,0)",
                new Object[] { sOfflineCrypt.encrypt(userId), sOfflineCrypt.encrypt(identifier), 
                        sOfflineCrypt.encrypt(String.valueOf(percentage)) });
    }

    /**
     * Returns null when the config or its achievement list cannot be loaded. When the query finds
     * no rows, it returns an empty list that contains no config entries. Otherwise, the stored
     * rows whose identifier matches a config achievement come first, with title and descriptions
     * copied from the config. After them come the config achievements that no row matched, without
     * a percentage.
     */
    public List<PlayerAchievement> getAchievements(String userId, boolean isPost) {
        Offline offline = getOfflineList();
        List<PlayerAchievement> playerAchieves = null;
        if (offline != null && offline.achievements != null) {
            playerAchieves = new ArrayList<PlayerAchievement>();
            Cursor c = null;
            try {
                if (!isPost) {
                    c = mHelper
                            .query("SELECT identifier, percentage FROM achievements WHERE user_id = ? AND isposted = '0' ",
                                    new String[] { sOfflineCrypt.encrypt(userId) });
                } else {
                    c = mHelper.query(
                            "SELECT identifier, percentage FROM achievements WHERE user_id = ? AND isposted = '1' ",
                            new String[] { sOfflineCrypt.encrypt(userId) });
                }
                if (c != null && c.getCount() == 0)
                    return playerAchieves;
                List<Achievement> localAchieves = offline.achievements;
                List<Integer> updatedAchievementsIndexs = new ArrayList<Integer>();
                while (c != null && c.moveToNext()) {
                    PlayerAchievement pa = new PlayerAchievement();
                    Achievement a = new Achievement();
                    a.identifier = sOfflineCrypt.decrypt(c.getString(0));
                    pa.percentage = Float.parseFloat(sOfflineCrypt.decrypt(c.getString(1)));
                    for (int i = 0; i < localAchieves.size(); i++) {
                        Achievement ta = localAchieves.get(i);
                        // String.valueOf makes a null config identifier compare as the text null
                        // instead of throwing. Stored rows whose identifier matches no config
                        // entry are dropped from the result.
                        if (String.valueOf(ta.identifier).equals(a.identifier)) {
                            a.title = ta.title;
                            a.earned_desc = ta.earned_desc;
                            a.is_hidden = ta.is_hidden;
                            a.pre_earned_desc = ta.pre_earned_desc;
                            pa.achievement = a;
                            playerAchieves.add(pa);
                            // Records config positions already covered, so the loop below adds
                            // only the achievements the player has no row for.
                            updatedAchievementsIndexs.add(i);
                        }
                    }
                }

                for (int i = 0; i < localAchieves.size(); i++) {
                    PlayerAchievement pa = new PlayerAchievement();
                    if (!updatedAchievementsIndexs.contains(i)) {
                        Achievement ta = localAchieves.get(i);
                        pa.achievement = ta;
                        playerAchieves.add(pa);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null)
                    c.close();
            }
        }
        return playerAchieves;
    }

    /**
     * Public entry point that ignores the posted flag.
     */
    public List<PlayerAchievement> getAchievements(String userId) {
        return getAchievementsLogic(userId);
    }

    /**
     * Same merge as getAchievements(userId, isPost), but over all of the user's rows whatever
     * their posted state. It differs in two ways: with no rows it returns the whole config list,
     * each entry without a percentage, and any exception returns null.
     */
    List<PlayerAchievement> getAchievementsLogic(String userId) {
        Offline offline = getOfflineList();
        List<PlayerAchievement> playerAchieves = null;
        if (offline != null && offline.achievements != null) {
            playerAchieves = new ArrayList<PlayerAchievement>();
            Cursor c = null;
            try {
                c = mHelper.query("SELECT identifier, percentage FROM achievements WHERE user_id = ?", new String[] { sOfflineCrypt.encrypt(userId) });

                if (c != null && c.getCount() == 0) {
                    List<Achievement> tmpachs = offline.achievements;
                    for (Achievement ta : tmpachs) {
                        PlayerAchievement pa = new PlayerAchievement();
                        pa.achievement = ta;
                        playerAchieves.add(pa);
                    }
                } else {
                    List<Achievement> localAchieves = offline.achievements;
                    List<Integer> updatedAchievementsIndexs = new ArrayList<Integer>();
                    if (c != null) {
                        while (c.moveToNext()) {
                            PlayerAchievement pa = new PlayerAchievement();
                            Achievement a = new Achievement();
                            a.identifier = sOfflineCrypt.decrypt(c.getString(0));
                            pa.percentage = Float.parseFloat(sOfflineCrypt.decrypt(c.getString(1)));
                            int size = localAchieves.size();
                            for (int i = 0; i < size; i++) {
                                Achievement ta = localAchieves.get(i);
                                if (String.valueOf(ta.identifier).equals(a.identifier)) {
                                    a.title = ta.title;
                                    a.earned_desc = ta.earned_desc;
                                    a.is_hidden = ta.is_hidden;
                                    a.pre_earned_desc = ta.pre_earned_desc;
                                    pa.achievement = a;
                                    playerAchieves.add(pa);
                                    updatedAchievementsIndexs.add(i);
                                }
                            }
                        }
                    }
                    int size = localAchieves.size();
                    for (int i = 0; i < size; i++) {
                        PlayerAchievement pa = new PlayerAchievement();
                        if (!updatedAchievementsIndexs.contains(i)) {
                            Achievement ta = localAchieves.get(i);
                            pa.achievement = ta;
                            playerAchieves.add(pa);
                        }
                    }
                }
            } catch (Exception e) {
                // Callers get null on any exception, not a partial merge.
                playerAchieves = null;
            } finally {
                if (c != null)
                    c.close();
            }
        }
        return playerAchieves;
    }

    public void achievementIsPost(String userId, String achievementIdentify) {
        try {
            mHelper.execSQL("UPDATE achievements SET isposted = '1' WHERE user_id = ? AND identifier = ?",
                    new Object[] { sOfflineCrypt.encrypt(userId), sOfflineCrypt.encrypt(achievementIdentify) });
        } catch (Exception e) {
        }
    }

    // other
    public List<Leaderboard> getLeaderboards() {
        // Returns copies holding identifier, title, is_default and formatter only; the order field
        // is not copied. Returns null when the config or its leaderboard list is missing.
        List<Leaderboard> isLocaled = new ArrayList<Leaderboard>();
        try {
            Offline offline = getOfflineList();
            if (offline != null && offline.leaderboards != null) {
                // Calls getOfflineList a second time, so the config file is read and parsed again
                // here.
                List<Leaderboard> localOfflineList = getOfflineList().leaderboards;
                for (int i = 0; i < localOfflineList.size(); i++) {
                    Leaderboard le = localOfflineList.get(i);
                    Leaderboard tmpLead = new Leaderboard();
                    tmpLead.identifier = le.identifier;
                    tmpLead.title = le.title;
                    tmpLead.is_default = le.is_default;
                    tmpLead.formatter = le.formatter;
                    isLocaled.add(tmpLead);
                }
            } else {
                isLocaled = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isLocaled;
    }

    /**
     * On first use, creates the local file and fills it from the asset of the same name. Each call
     * then reads the whole file and parses it with Gson as JSON into Offline. Any failure, such as
     * a missing asset or malformed JSON, is swallowed and gives null.
     */
    public Offline getOfflineList() {
        Offline offline = null;
        try {
            File configFile = new File(mConfigFile);
            if (!configFile.exists()) {
                configFile.createNewFile();
                Utils.copyStream(UserPlugin.getInstance().getApplicationContext().getAssets().open(OFFLINE_CONFIG_FILE),
                        new FileOutputStream(configFile));
            }

            offline = new Gson().fromJson(Utils.readSimplelyFile(configFile), Offline.class);
        } catch (Exception e) {
        }
        return offline;
    }

    /**
     * Returns the config's time value, or 0 when the config cannot be loaded.
     */
    public long getLastestDate() {
        Offline offline = getOfflineList();
        return offline != null ? offline.time : 0;
    }

    /**
     * Sends the current user's unposted achievements in one request. The user is the logged-in
     * account's player, or the last user id when no account is present.
     */
    public void clearUnpostAchivements() {
        UserPlugin pluginHelper = UserPlugin.getInstance();
        Player player = pluginHelper.getAccount() != null? pluginHelper.getAccount().player : null;
        String currentUserID = player == null ? pluginHelper.userHelper.getLastUserId() : player.id;
        List<PlayerAchievement> playerAchieves = getAchievements(currentUserID, false);
        if (playerAchieves != null && playerAchieves.size() > 0) {
            List<String> achievements = new ArrayList<String>();
            List<Float> percentages = new ArrayList<Float>();
            for (int i = 0; i < playerAchieves.size(); i++) {
                PlayerAchievement pa = playerAchieves.get(i);
                // Only entries whose percentage is not 0 are sent; when all are filtered out, the
                // request still goes with empty arrays.
                if (pa.percentage != 0) {
                    String identify = pa.achievement.identifier;
                    achievements.add(identify);
                    percentages.add(pa.percentage);
                }
            }
            // The identifier list is passed for both list parameters, and no callback is given.
            postAchievementPercentage(achievements, achievements, percentages, null);
        }
    }

    /**
     * Posts one achievement's progress directly, without touching the local tables. The percentage
     * must lie in the range 0 to 1 inclusive, so 1.5 or -0.1 throws before any request is made.
     */
    public static final void postAchievementPercentage(String achievementIdentify, float percentage, RequestCallback callback) {
        if (percentage > 1f || percentage < 0) {
            throw new IllegalArgumentException("percentage should between 0 and 1");
        }
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("achievement_id", achievementIdentify);
        postData.put("percentage", String.valueOf(percentage));
        final RequestCallback cb = callback;
        // The wrapper forwards results to the caller's callback, so a null callback is allowed and
        // the result is then dropped.
        RequestExecutor.makeRequestInBackground("POST", "playerachievements/update", postData, 4353, null, new RequestCallback() {                        
            @Override
            public void onSuccess(Object entry) {
                if (cb != null)
                    cb.onSuccess(entry);
            }

            @Override
            public void onFail(ServerError error) {
                if (cb != null)
                    cb.onFail(error);
            }
        });

    }

    /**
     * Sends parallel JSON arrays, where position i of identifier goes with position i of
     * percentage. The achievements parameter is not read here.
     */
    private void postAchievementPercentage(final List<String> achievementIdfs, final List<String> achievements, List<Float> percentages,
            RequestCallback callback) {
        HashMap<String, Object> postData = new HashMap<String, Object>();
        postData.put("identifier", OfflineDB.listToJsonArray(achievementIdfs));
        postData.put("percentage", OfflineDB.listToJsonArray(percentages));
        final RequestCallback cb = callback;
        RequestExecutor.makeRequestInBackground("POST", "playerachievements/update", postData, 4353, null, new RequestCallback() {
            @Override
            public void onSuccess(Object entry) {
                if (cb != null)
                    cb.onSuccess(entry);
                // Rows are marked using the account's player id at the time the response
                // arrives, or the last user id when no account is logged in.
                UserPlugin pluginHelper = UserPlugin.getInstance();
                Player player = pluginHelper.getAccount() != null ? pluginHelper.getAccount().player : null;
                String userId = player == null ? pluginHelper.userHelper.getLastUserId() : player.id;
                for (String idf : achievementIdfs) {
                    achievementIsPost(userId, idf);
                }
            }

            @Override
            public void onFail(ServerError error) {
                if (cb != null)
                    cb.onFail(error);
            }
        });

    }

    // Highscore
    public void clearUnpostHighScores() {
        // Posts the best unposted score per leaderboard for the current user, chosen the same way
        // as in clearUnpostAchivements.
        UserPlugin pluginHelper = UserPlugin.getInstance();
        UserHelper userHelper = pluginHelper.userHelper;
        final Player player = pluginHelper.getAccount() != null? pluginHelper.getAccount().player : null;
        String currentUserID = player == null ? userHelper.getLastUserId() : player.id;

        HashMap<String, Float> highScores = getTopUnPostHighScore(currentUserID);
        if (highScores != null && highScores.size() > 0) {
            Iterator<String> keys = highScores.keySet().iterator();
            final List<String> leaderboards = new ArrayList<String>();
            List<Float> scores = new ArrayList<Float>();
            // Both lists are filled in the same pass over the keys, so leaderboards.get(i) and
            // scores.get(i) always belong together in the request arrays.
            while (keys.hasNext()) {
                String lb = keys.next();
                float score = highScores.get(lb);
                leaderboards.add(lb);
                scores.add(score);
            }
            HashMap<String, Object> postData = new HashMap<String, Object>();
            postData.put("identifier", OfflineDB.listToJsonArray(leaderboards));
            postData.put("score", OfflineDB.listToJsonArray(scores));
            RequestExecutor.makeRequestInBackground("POST", "highscores/create", postData, 4353, null, new RequestCallback() {
                @Override
                public void onSuccess(Object rawString) {
                    // Uses the player captured when the request was sent. When no account was
                    // logged in, the rows stay unposted and will be sent again on the next call.
                    if(player != null){
                        for (String ld : leaderboards) {
                            highScoresIsPost(player.id, ld);
                        }
                    }
                }

                @Override
                public void onFail(ServerError error) {
                }
            });
        }

    }

    /**
     * A null or empty list gives an empty JSONArray, so the request fields are always present.
     */
    public static JSONArray listToJsonArray(List<?> list) {
        JSONArray jsonArray = new JSONArray();

        if (list != null && list.size() != 0) {
            int len = list.size();
            for (int i = 0; i < len; i++) {
                jsonArray.put(list.get(i));
            }
        }

        return jsonArray;
    }

    public String getDbpath() {
        return mConfigFile;
    }

    public void setDbpath(String dbpath) {
        this.mConfigFile = dbpath;
    }

    /**
     * Returns the formatter of the first config leaderboard with this identifier. It returns null
     * when the identifier is null, not found, or the config cannot be read.
     */
    public String getLeaderboardFormatter(String leaderboardIdentify) {
        String formatter = null;
        Offline offline = getOfflineList();
        if (leaderboardIdentify != null && offline != null && offline.leaderboards != null
                && offline.leaderboards.size() != 0) {
            for (Leaderboard lb : offline.leaderboards) {
                if (leaderboardIdentify.equals(lb.identifier)) {
                    formatter = lb.formatter;
                    break;
                }
            }
        }
        return formatter;
    }

    /**
     * Returns the order of the first matching config leaderboard. It falls back to 0 in the same
     * cases where the formatter lookup returns null, so unknown leaderboards are treated as
     * higher-is-better in sorting and best-score selection.
     */
    public int getLeaderboardOrder(String leaderboardIdentify) {
        int order = 0;
        Offline offline = getOfflineList();
        if (leaderboardIdentify != null && offline != null && offline.leaderboards != null
                && offline.leaderboards.size() != 0) {
            for (Leaderboard lb : offline.leaderboards) {
                if (leaderboardIdentify.equals(lb.identifier)) {
                    order = lb.order;
                    break;
                }
            }
        }
        return order;
    }

}
