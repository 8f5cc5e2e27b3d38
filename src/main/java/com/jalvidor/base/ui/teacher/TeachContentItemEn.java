/*
 * Describes one content entry with an int id, eight descriptive strings and two more ints,
 * availabel_num and statue, and round-trips it through a Parcel. writeToParcel emits the id, the
 * eight strings, then the two ints. The Parcel constructor, used by CREATOR and by TeachContentEn
 * when rebuilding its list, reads them in exactly that order.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * Only the protected Parcel constructor is declared, so there is no no-argument constructor;
 * instances come from CREATOR or from subclasses and same-package code.
 */
public class TeachContentItemEn extends BaseEntity implements Parcelable {
	private int id;
	private String name;
	private String cover_url;
	private String source;
	private String author_name;
	/**
	 * time and chance are kept as strings and are never parsed or validated here.
	 */
	private String time;
	private String chance;
	private String pass_type;
	private String type;
	private int availabel_num;
	/**
	 * Parcelled last as an int, immediately after availabel_num.
	 */
	private int statue;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getAuthor_name() {
		return author_name;
	}

	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getChance() {
		return chance;
	}

	public void setChance(String chance) {
		this.chance = chance;
	}

	public int getStatue() {
		return statue;
	}

	public void setStatue(int statue) {
		this.statue = statue;
	}

	
	public int getAvailabel_num() {
		return availabel_num;
	}

	public void setAvailabel_num(int availabel_num) {
		this.availabel_num = availabel_num;
	}

	public String getPass_type() {
		return pass_type;
	}

	public void setPass_type(String pass_type) {
		this.pass_type = pass_type;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public static final Parcelable.Creator<TeachContentItemEn> CREATOR = new Parcelable.Creator<TeachContentItemEn>() {
		@Override
		public TeachContentItemEn createFromParcel(Parcel source) {
			return new TeachContentItemEn(source);
		}

		@Override
		public TeachContentItemEn[] newArray(int size) {
			return new TeachContentItemEn[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The id goes first as an int; the constructor reads it with readInt, and a type change
		// here needs the same change there.
		dest.writeInt(this.id);
		dest.writeString(this.name);
		dest.writeString(this.cover_url);
		dest.writeString(this.source);
		dest.writeString(this.author_name);
		dest.writeString(this.time);
		// The eight strings sit between the leading id and the trailing two ints. readString
		// cannot tell one string from another, so swapping two writes without swapping the
		// matching reads silently exchanges their values.
		dest.writeString(this.chance);
		dest.writeString(this.pass_type);
		dest.writeString(this.type);
		// The two trailing ints follow the strings directly. Reading them in the other order would
		// swap availabel_num and statue with no error.
		dest.writeInt(this.availabel_num);
		dest.writeInt(this.statue);
	}

	/**
	 * Relies on position alone, because a Parcel carries no field names: one int, eight strings,
	 * then two ints, mirroring writeToParcel.
	 */
	protected TeachContentItemEn(Parcel in) {
		this.id = in.readInt();
		this.name = in.readString();
		this.cover_url = in.readString();
		this.source = in.readString();
		this.author_name = in.readString();
		this.time = in.readString();
		this.chance = in.readString();
		this.pass_type = in.readString();
		this.type = in.readString();
		this.availabel_num = in.readInt();
		this.statue = in.readInt();
	}
}
