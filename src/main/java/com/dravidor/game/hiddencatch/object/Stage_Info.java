package com.dravidor.game.hiddencatch.object;

import android.content.Context;
import android.database.Cursor;

import com.dravidor.game.hiddencatch.util.Common;
import com.dravidor.game.hiddencatch.util.DataBaseHelper2;

import java.util.ArrayList;

/**
 * One step of a stage, built from a stage_info table row. Stage numbers run across all worlds,
 * five to a world; a stage with more than one step is a boss stage. img_direction is the side the
 * step slides in from: left, right, up or down.
 */
public class Stage_Info {
	static final String COLUMNS = "select idx, world, stage, step, time, find_count, img_origin, img_edit, img_direction, artist_kor, title_kor, artist_eng, title_eng from stage_info ";

	/** The stages of a world, one row each: bind the world. */
	public static String getStagesQuery() {
		return COLUMNS + "where world = ? and step = 1 order by stage";
	}

	/** The steps of one stage: bind the world and the stage. */
	public static String getQuery() {
		return COLUMNS + "where world = ? and stage = ? order by step";
	}

	/** The steps of a stage in any world: bind the stage. */
	public static String getStageQuery() {
		return COLUMNS + "where stage = ? order by step";
	}

	/** Every step's idx in a new random order. */
	public static String getChallengeIdxQuery() {
		return "select idx from stage_info order by random()";
	}

	/** One step: bind its idx. */
	public static String getIdxQuery() {
		return COLUMNS + "where idx = ?";
	}

	int idx;
	int world;
	int stage;
	int step;
	int time;
	int find_count;
	String img_origin;
	String img_edit;
	String img_direction;
	String artist_kor;
	String title_kor;
	String artist_eng;
	String title_eng;
	ArrayList<Coordinate> coordinateList = new ArrayList<Coordinate>();

	/**
	 * The cursor must sit on a row with the queries' column order, indices 0 to 12.
	 */
	public Stage_Info(Cursor cursor) {
		this.idx = cursor.getInt(0);
		this.world = cursor.getInt(1);
		this.stage = cursor.getInt(2);
		this.step = cursor.getInt(3);
		this.time = cursor.getInt(4);
		this.find_count = cursor.getInt(5);
		this.img_origin = cursor.getString(6);
		this.img_edit = cursor.getString(7);
		this.img_direction = cursor.getString(8);
		this.artist_kor = cursor.getString(9);
		this.title_kor = cursor.getString(10);
		this.artist_eng = cursor.getString(11);
		this.title_eng = cursor.getString(12);
	}

	/**
	 * Also loads the regions, which come in a new random order each time. The first find_count of
	 * them are the ones to find, so each play asks for a different set.
	 */
	public Stage_Info(Cursor cursor, Context context) {
		this(cursor);
		Cursor regions = DataBaseHelper2.getInstance(context, Common.DBFILENAME).getDatabase().rawQuery(Coordinate.getQuery(idx), null);
		for (regions.moveToFirst(); !regions.isAfterLast(); regions.moveToNext()) {
			Coordinate coordinate = new Coordinate(regions);
			coordinate.setFindAble(coordinateList.size() < find_count);
			coordinateList.add(coordinate);
		}
		regions.close();
	}

	public int getWorld() {
		return world;
	}
	public int getStage() {
		return stage;
	}
	public int getStep() {
		return step;
	}
	public int getTime() {
		return time;
	}
	public String getImg_origin() {
		return img_origin;
	}
	public String getImg_edit() {
		return img_edit;
	}
	public String getImg_direction() {
		return img_direction;
	}
	public String getArtist_kor() {
		return artist_kor;
	}
	public String getTitle_kor() {
		return title_kor;
	}
	public String getArtist_eng() {
		return artist_eng;
	}
	public String getTitle_eng() {
		return title_eng;
	}
	public ArrayList<Coordinate> getCoordinateList() {
		return coordinateList;
	}
}
