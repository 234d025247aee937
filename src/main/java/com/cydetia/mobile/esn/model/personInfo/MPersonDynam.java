package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * A person's activity level: level name, score and the score the next level needs.
 */
public class MPersonDynam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String level;
	private Double score;
	private Double nextScore;

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public Double getScore() {
		return score;
	}

	public void setScore(Double score) {
		this.score = score;
	}

	public Double getNextScore() {
		return nextScore;
	}

	public void setNextScore(Double nextScore) {
		this.nextScore = nextScore;
	}
}
