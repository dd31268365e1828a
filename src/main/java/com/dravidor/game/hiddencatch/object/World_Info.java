package com.dravidor.game.hiddencatch.object;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * One world of the stage list, built from a world table row. Its stages are set by the caller.
 */
public class World_Info {
	int idx;
	ArrayList<Stage_Info> stage_list = new ArrayList<Stage_Info>();

	public static String getQuery() {
		return "select idx from world order by idx";
	}

	public World_Info(Cursor cursor) {
		this.idx = cursor.getInt(0);
	}

	public int getIdx() {
		return idx;
	}
	public ArrayList<Stage_Info> getStage_list() {
		return stage_list;
	}
	public void setStage_list(ArrayList<Stage_Info> stage_list) {
		this.stage_list = stage_list;
	}
}
