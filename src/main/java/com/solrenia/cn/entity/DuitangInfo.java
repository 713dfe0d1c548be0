/*
 * Plain data holder for one home-list goods item. Every field is a String with a getter and a
 * setter, and StaggeredAdapter reads the id, name and cover for display and navigation.
 */
package com.solrenia.cn.entity;

/**
 * 首页商品列表的一项
 */
public class DuitangInfo {

	private String goodsId;
	private String grade;
	private String goodsName;
	private String isCollect;
	private String goodsCover;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public String getGoodsCover() {
		return goodsCover;
	}

	public void setGoodsCover(String goodsCover) {
		this.goodsCover = goodsCover;
	}
}
