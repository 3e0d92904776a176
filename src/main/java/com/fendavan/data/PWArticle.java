/*
 * Carries one article between screens as a Parcelable and, once saved, as an ORMLite row. The
 * cursor constructor fills it from a content database row; the parcel pair copies every field, id
 * and saved included.
 */
package com.fendavan.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One article of a content database's article table. Saved copies are stored through ORMLite, one
 * per title.
 */
@DatabaseTable(tableName = "articles")
public class PWArticle implements Parcelable {
	/**
	 * Null until ORMLite stores the article, which is why it is an Integer and written to the
	 * parcel as a nullable value.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField(columnName = "title")
	private String title;
	@DatabaseField
	private String cloudId;
	@DatabaseField
	private String articlePath;
	@DatabaseField
	private String contentUrl;
	@DatabaseField
	private String articleType;
	@DatabaseField
	private boolean saved;

	/**
	 * ORMLite builds rows through this no-argument constructor and then fills the annotated
	 * fields.
	 */
	PWArticle() {
		// for ORMLite
	}

	/**
	 * Reads the cursor's current row: idx is the cloud id, path the HTML file relative to the
	 * database's folder and url the web address.
	 */
	public PWArticle(Cursor cursor, String type) {
		// A missing column throws rather than leaving the field null.
		cloudId = cursor.getString(cursor.getColumnIndexOrThrow("idx"));
		title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
		articlePath = cursor.getString(cursor.getColumnIndexOrThrow("path"));
		contentUrl = cursor.getString(cursor.getColumnIndexOrThrow("url"));
		articleType = type;
	}

	/**
	 * Fields must be read in exactly the order writeToParcel writes them; changing one side alone
	 * shifts every later field.
	 */
	private PWArticle(Parcel in) {
		id = (Integer) in.readValue(Integer.class.getClassLoader());
		title = in.readString();
		cloudId = in.readString();
		articlePath = in.readString();
		contentUrl = in.readString();
		articleType = in.readString();
		saved = in.readInt() != 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeValue(id);
		out.writeString(title);
		out.writeString(cloudId);
		out.writeString(articlePath);
		out.writeString(contentUrl);
		out.writeString(articleType);
		// saved travels as 1 or 0, and the reader treats any nonzero value as true.
		out.writeInt(saved ? 1 : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<PWArticle> CREATOR = new Parcelable.Creator<PWArticle>() {
		@Override
		public PWArticle createFromParcel(Parcel in) {
			return new PWArticle(in);
		}

		@Override
		public PWArticle[] newArray(int size) {
			return new PWArticle[size];
		}
	};

	public String getTitle() {
		return title;
	}

	public String getCloudId() {
		return cloudId;
	}

	public String getArticlePath() {
		return articlePath;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setArticleType(String articleType) {
		this.articleType = articleType;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}
}
