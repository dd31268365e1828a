/*
 * Keeps the player's progress as one shared PlayerHistory holding a ClearHistory, and converts it
 * to and from JSON. getInstance builds the shared object lazily from the "history" string in the
 * package's private SharedPreferences. LoadHistory replaces it from a given string, and Destroy
 * drops it so the next getInstance reloads it. ClearHistory holds the stage index, best score,
 * several timestamps, item counts keyed by index and achievement counts keyed by id, and its
 * toString writes the same keys its constructor reads. Nothing here writes back to the
 * preferences.
 */
package com.dravidor.game.hiddencatch.object;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerHistory {
	
	public static PlayerHistory historys;
	
	/**
	 * Returns the same object on every call once it exists; the Context is used only on the first
	 * call.
	 */
	public static PlayerHistory getInstance(Context ctx) {
		if (historys == null) {
			historys = new PlayerHistory(ctx);
			return historys;
		} else
			return historys;
	}
	
	public static void Destroy() {
		historys = null;
	}

	public static void LoadHistory(String data) {
		historys = new PlayerHistory(data);
	}
	
	ClearHistory clearHistory;

	public ClearHistory getClearHistory() {
		return clearHistory;
	}

	public void setClearHistory(ClearHistory clearHistory) {
		this.clearHistory = clearHistory;
	}

	public PlayerHistory(Context ctx) {
		// The default is set first, so a stored string that fails to parse leaves an empty default
		// history, since the catch below does nothing.
		clearHistory = new ClearHistory(null);
		SharedPreferences pref = ctx.getSharedPreferences(ctx.getPackageName(), Activity.MODE_PRIVATE);

		String clear = pref.getString("history", "");
		if (clear.equals("") || clear.equals(null)) {
			clearHistory = new ClearHistory(null);
		} else {
			JSONObject json;
			try {
				json = new JSONObject(clear);
				clearHistory = new ClearHistory(json);
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Null, empty or malformed JSON gives a default history.
	 */
	public PlayerHistory(String clear) {
		JSONObject json;
		try {
			if (clear == null || clear.equals(""))
				clearHistory = new ClearHistory(null);
			else {
				json = new JSONObject(clear);
				clearHistory = new ClearHistory(json);
			}
		} catch (JSONException e1) {
			clearHistory = new ClearHistory(null);
		}
	}

	public class ClearHistory {

		int current_idx = 1;
		long best_score;
		long update_time = 0;
		long item_time = 0;
		long item_time1 = 0;
		long item_time2 = 0;
		long item_time3 = 0;
		
		HashMap<Integer, Integer> items = new HashMap<Integer, Integer>();
		HashMap<String, Integer> achievement = new HashMap<String, Integer>();

		/**
		 * A null object gives the defaults: stage index 1, zero score and times, and empty maps.
		 * Each key is read in its own try, so a missing or wrong-typed key keeps its default while
		 * the rest still load. A bad entry stops its array, keeping the entries read before it.
		 */
		public ClearHistory(JSONObject data) {
			if (data != null) {
				try {
					this.current_idx = data.getInt("current_idx");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					this.best_score = data.getLong("best_score");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					this.update_time = data.getLong("update_time");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					this.item_time = data.getLong("item_time");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					this.item_time1 = data.getLong("item_time1");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					this.item_time2 = data.getLong("item_time2");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					this.item_time3 = data.getLong("item_time3");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					JSONArray items_array = data.getJSONArray("items");
					for (int i = 0; i < items_array.length(); i++) {
						int idx = items_array.getJSONObject(i).getInt("idx");
						int cnt = items_array.getJSONObject(i).getInt("cnt");
						items.put(idx, cnt);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				try {
					JSONArray ach_array = data.getJSONArray("Achievement");
					for (int i = 0; i < ach_array.length(); i++) {
						String id = ach_array.getJSONObject(i).getString("id");
						int cnt = ach_array.getJSONObject(i).getInt("cnt");
						achievement.put(id, cnt);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public String toString() {
			JSONObject json = new JSONObject();

			try {
				JSONArray item_array = new JSONArray();

				Iterator<Entry<Integer, Integer>> iter = items.entrySet().iterator();
				while (iter.hasNext()) {
					Entry<Integer, Integer> entry = iter.next();
					int idx = entry.getKey();
					int cnt = entry.getValue();
					JSONObject obj = new JSONObject();

					obj.put("idx", idx);
					obj.put("cnt", cnt);

					item_array.put(obj);
				}
				json.put("items", item_array);

				JSONArray achievement_array = new JSONArray();

				Iterator<Entry<String, Integer>> iter2 = achievement.entrySet().iterator();
				while (iter2.hasNext()) {
					Entry<String, Integer> entry = iter2.next();
					String id = entry.getKey();
					int cnt = entry.getValue();
					JSONObject obj = new JSONObject();

					obj.put("id", id);
					obj.put("cnt", cnt);

					achievement_array.put(obj);
				}
				json.put("Achievement", achievement_array);

				json.put("current_idx", current_idx);
				json.put("best_score", best_score);

				json.put("update_time", update_time);
				json.put("item_time", item_time);
				json.put("item_time1", item_time1);
				json.put("item_time2", item_time2);
				json.put("item_time3", item_time3);
				
				return json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "error";
		}

		public int getCurrent_idx() {
			return current_idx;
		}

		public void setCurrent_idx(int current_idx) {
			this.current_idx = current_idx;
		}

		public void GameOver() {
			
		}
		
		/**
		 * Advances to the next stage index.
		 */
		public void Clear() {
			this.current_idx++;
		}

		/**
		 * Keeps the higher score and reports whether it changed; a tie does not count as new.
		 */
		public boolean UpdateChallenge(int score) {
			boolean isNew = false;
			if (this.best_score < score) {
				isNew = true;
				this.best_score = score;
			}
			return isNew;
		}
		
		public long getUpdate_time() {
			return update_time;
		}

		public void setUpdate_time(long update_time) {
			this.update_time = update_time;
		}

		public long getBest_score() {
			return best_score;
		}

		public void setBest_score(long best_score) {
			this.best_score = best_score;
		}

		/**
		 * An item not seen before is stored and returned with a starting count of 5.
		 */
		public int getItems(int idx) {
			if (items.get(idx) != null) {
				return items.get(idx);
			} else {
				items.put(idx, 5);
				return items.get(idx);
			}
		}

		public int setItems(int idx, int cnt) {
			items.put(idx, cnt);
			return items.get(idx);
		}

		/**
		 * cnt may be negative, and the total never goes below zero. For a new item, -7 gives 5 - 7
		 * = -2, stored as 0, while +100 gives 105.
		 */
		public int addItems(int idx, int cnt) {
			int total = getItems(idx) + cnt;
			if (total < 0)
				total = 0;
			items.put(idx, total);
			return items.get(idx);
		}

		public long getItem_time() {
			return item_time;
		}

		public void setItem_time(long item_time) {
			this.item_time = item_time;
		}

		public long getItem_time1() {
			return item_time1;
		}

		public void setItem_time1(long item_time1) {
			this.item_time1 = item_time1;
		}

		public long getItem_time2() {
			return item_time2;
		}

		public void setItem_time2(long item_time2) {
			this.item_time2 = item_time2;
		}

		public long getItem_time3() {
			return item_time3;
		}

		public void setItem_time3(long item_time3) {
			this.item_time3 = item_time3;
		}

		/**
		 * An unknown achievement is stored with 0 and returns 0.
		 */
		public int getAchieve(String s) {
			if (achievement.get(s) != null) {
				return achievement.get(s);
			} else {
				achievement.put(s, 0);
				return achievement.get(s);
			}
		}

		/**
		 * Clamps at zero like addItems, but the starting count is 0.
		 */
		public int addAchieve(String s, int cnt) {
			int total = getAchieve(s) + cnt;
			if (total < 0)
				total = 0;
			achievement.put(s, total);
			return achievement.get(s);
		}

		public int setAchieve(String s, int cnt) {
			achievement.put(s, cnt);
			return achievement.get(s);
		}

		/**
		 * Returns the live map, so changes made by the caller change this history.
		 */
		public HashMap<String, Integer> getAchievement() {
			return achievement;
		}

		public void setAchievement(HashMap<String, Integer> achievement) {
			this.achievement = achievement;
		}
	}
}
