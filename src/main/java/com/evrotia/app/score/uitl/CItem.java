/*
 * Value holder for one list entry: display text, value, name, image and a selected flag, set at
 * construction and read through getters.
 */
package com.evrotia.app.score.uitl;

import android.graphics.drawable.Drawable;

public class CItem {
	/**
	 * Views that show an item by its toString display Text.
	 */
	@Override
	public String toString() {
		return Text;
	}
	public CItem() {
		this.Text = "";
		this.Value = "";
	}
	/**
	 * Constructors leave omitted fields at their declared defaults: Name empty, Image null, IsSel
	 * false.
	 */
	public CItem(String _Text, String _Value) {
		this.Text = _Text;
		this.Value = _Value;
	}
	public CItem(String _Text, String _Value, Drawable _Image) {
		this.Text = _Text;
		this.Value = _Value;
		this.Image = _Image;
	}
	public CItem(String _Text, String _Value, Drawable _Image,boolean _IsSel) {
		this.Text = _Text;
		this.Value = _Value;
		this.Image = _Image;
		this.IsSel=_IsSel;
	}
	public CItem(String _Text, String _Value,String _Name, Drawable _Image,boolean _IsSel) {
		this.Text = _Text;
		this.Value = _Value;
		this.Name=_Name;
		this.Image = _Image;
		this.IsSel=_IsSel;
	}
	public String GetText() {
		return this.Text;
	}
	public String GetValue() {
		return this.Value;
	}
	public String GetName() {
		return this.Name;
	}
	public Drawable GetImage() {
		return this.Image;
	}
	public boolean IsSelected(){
		return this.IsSel;
	}
	
	private String Text = "";
	private String Value = "";
	private String Name = "";
	private Drawable Image;
	private boolean IsSel=false;
	
}
