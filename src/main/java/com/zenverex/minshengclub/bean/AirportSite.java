/*
 * Airport or city record that also serves as an {id, name} item for brand and model pick lists;
 * only those two fields are needed then. It has no constructor beyond the default one.
 */
package com.zenverex.minshengclub.bean;

/**
 * 机场（城市）；也用作品牌、机型选择列表的 {id,name}
 */
public class AirportSite {

	private String id; // 主键
	private String name; // 名称
	private String lke; // 模糊查询字段
	/**
	 * An int, so an unset value reads as 0, which is not the hot marker 1.
	 */
	private int sortNum; // 排序 1热门
	/**
	 * A string code, compared as text.
	 */
	private String root; // 0国内 1国际
	private String spell; // 拼音
	/**
	 * Stored as given; nothing here derives it from spell.
	 */
	private String initial; // 首字母

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLke() {
		return lke;
	}

	public void setLke(String lke) {
		this.lke = lke;
	}

	public int getSortNum() {
		return sortNum;
	}

	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}

	public String getRoot() {
		return root;
	}

	public void setRoot(String root) {
		this.root = root;
	}

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}

	public String getInitial() {
		return initial;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

}
