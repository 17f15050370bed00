package biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils;

/**
 * object to define a table Columns
 * 
 *
 */
public class ColumnInfo {
	// column name
	public String text;
	// column idintifier used by the model (must be unique)
	public final String id;
	// class of column data
	public final Class<? extends Object> clazz;
	// preferred width or null if use default
	public final Integer preferredWidth;
	
	/**
	 * Constructor with default prefer width
	 * @param id identifier of this column in table model
	 * @param text  column name
	 * @param clazz data class
	 */
	public ColumnInfo(String id, String text, Class<? extends Object> clazz) {
		this.text = text;
		this.id = id;
		this.clazz = clazz;
		// A null preferred width tells ColumnSizeHelper to fall back to its default of 50 pixels.
		this.preferredWidth = null;
	}

	/**
	 * Constructor with a  prefer width
	 * @param id identifier of this column in table model 
	 * @param text  column name
	 * @param clazz data class
	 * @param preferredWidth
	 */
	public ColumnInfo(String id, String text, Class<? extends Object> clazz, int preferredWidth) {
		this.text = text;
		this.id = id;
		this.clazz = clazz;
		// Values of 0 or below are treated like null by ColumnSizeHelper.getSize.
		this.preferredWidth = preferredWidth;
	}
	
	/** 
	 * define how to display this Class in ColumnChoser
	 */
	public String toString()
	{
		// ECatcherTable.SetColumnInfo uses this object as the header value, so the header shows
		// text.
		return text;
	}
}
