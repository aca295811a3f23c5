/*
 * Holds one ranking entry for a user: uid, nickname, image, an int named testing and the ranking
 * number. Each field is stored and returned unchanged.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

// 排名消息体
public class RankingBean implements Serializable {
	private String image;
	private String nickname;
	/**
	 * No code here computes ranking or checks it against testing; both are taken as given, so any
	 * ties or gaps come from whoever sets them.
	 */
	private int ranking;
	private int testing;
	private int uid;

	public String getImage() {
		return image;
	}

	public String getNickname() {
		return nickname;
	}

	public int getRanking() {
		return ranking;
	}

	public int getTesting() {
		return testing;
	}

	public int getUid() {
		return uid;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public void setTesting(int testing) {
		this.testing = testing;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		return "RankingBean{" +
				"uid=" + uid +
				", nickname='" + nickname + '\'' +
				", image='" + image + '\'' +
				", testing=" + testing +
				", ranking=" + ranking +
				'}';
	}
}
