/*
 * Holds one row of the coordinate table for a stage: a start point, an end point and a memo. It
 * also carries three play-state flags that are not read from the table.
 */
package com.dravidor.game.hiddencatch.object;

import android.database.Cursor;
import android.graphics.Point;

public class Coordinate {
	int idx;
	
	/**
	 * Rows for one stage come back in random order, and the column order matches the indexes the
	 * cursor constructor reads.
	 */
	public static String getQuery(int stage_info_idx) {
		return "select idx, stage_info_idx, x1, y1, x2, y2, memo from coordinate where stage_info_idx = "+stage_info_idx+" ORDER BY Random()";
	}
	
    /**
     * Reads the cursor's current row, so the caller must first move the cursor onto a row; x1,y1
     * become start and x2,y2 become end.
     */
    public Coordinate(Cursor cursor){
    	this.setIdx(cursor.getInt(0));
    	this.setStage_info_idx(cursor.getInt(1));
    	this.setStart(new Point(cursor.getInt(2), cursor.getInt(3)));
    	this.setEnd(new Point(cursor.getInt(4), cursor.getInt(5)));
    	this.setMemo(cursor.getString(6));
    }
	public int getIdx() {
		return idx;
	}
	public void setIdx(int idx) {
		this.idx = idx;
	}
	public int getStage_info_idx() {
		return stage_info_idx;
	}
	public void setStage_info_idx(int stage_info_idx) {
		this.stage_info_idx = stage_info_idx;
	}
	

	public Point getStart() {
		return start;
	}
	public void setStart(Point start) {
		this.start = start;
	}
	public Point getEnd() {
		return end;
	}
	public void setEnd(Point end) {
		this.end = end;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	
	public boolean isFindAble() {
		return findAble;
	}
	public void setFindAble(boolean findAble) {
		this.findAble = findAble;
	}
	public boolean isB_Finded() {
		return b_Finded;
	}
	public void setB_Finded(boolean b_Finded) {
		this.b_Finded = b_Finded;
	}
	public boolean isB_Hinted() {
		return b_Hinted;
	}
	public void setB_Hinted(boolean b_Hinted) {
		this.b_Hinted = b_Hinted;
	}


	int stage_info_idx;
	Point start;
	Point end;
	String memo;

	/**
	 * These flags start false for every row and change only through their setters.
	 */
	boolean findAble = false;
	boolean b_Finded = false;
	boolean b_Hinted = false;
	
	
}
