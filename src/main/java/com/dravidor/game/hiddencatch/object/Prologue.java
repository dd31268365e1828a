/*
 * Holds one prologue row read from a database cursor. The row has an index, a type and an
 * operation number, the background, left, middle and right image names, a character name and a
 * script text.
 */
package com.dravidor.game.hiddencatch.object;

import android.database.Cursor;

public class Prologue {
	/**
	 * Returns a fixed query for rows whose type is 1; its column order matches the indexes the
	 * cursor constructor reads.
	 */
	public static String getQuery(int type) {
		return "select idx, type, operation, bg_img, left_img, middle_img, right_img, char_name, script from prologue where type = 1";
	}

    /**
     * Copies the cursor's current row into the fields in query order, so the caller must already
     * have moved the cursor onto a row.
     */
    public Prologue(Cursor cursor){
    	this.setIdx(cursor.getInt(0));
    	this.setType(cursor.getInt(1));
    	this.setOperation(cursor.getInt(2));
    	this.setBg_img(cursor.getString(3));
    	this.setLeft_img(cursor.getString(4));
    	this.setMiddle_img(cursor.getString(5));
    	this.setRight_img(cursor.getString(6));
    	this.setChar_name(cursor.getString(7));
    	this.setScript(cursor.getString(8));
    }

	public int getIdx() {
		return idx;
	}
	public void setIdx(int idx) {
		this.idx = idx;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getOperation() {
		return operation;
	}
	public void setOperation(int operation) {
		this.operation = operation;
	}
	public String getBg_img() {
		return bg_img;
	}
	public void setBg_img(String bg_img) {
		this.bg_img = bg_img;
	}
	public String getLeft_img() {
		return left_img;
	}
	public void setLeft_img(String left_img) {
		this.left_img = left_img;
	}
	public String getMiddle_img() {
		return middle_img;
	}
	public void setMiddle_img(String middle_img) {
		this.middle_img = middle_img;
	}
	public String getRight_img() {
		return right_img;
	}
	public void setRight_img(String right_img) {
		this.right_img = right_img;
	}
	public String getChar_name() {
		return char_name;
	}
	public void setChar_name(String char_name) {
		this.char_name = char_name;
	}
	public String getScript() {
		return script;
	}
	public void setScript(String script) {
		this.script = script;
	}


	int idx;
	int type;
	int operation;
	String bg_img;
	String left_img;
	String middle_img;
	String right_img;
	String char_name;
	String script;



}
