/*
 * Stores account credential records in the passwordbox table, with each text field kept as an
 * encrypted blob. The constructor loads one row by id and decrypts its columns in the order that
 * getColumnString lists them. insert and modify check field lengths and return a message string;
 * modify then assigns the fields and calls save to write them back encrypted. encrypt and decrypt
 * share one 30-slot position table, so changing it in one method without the other makes stored
 * rows unreadable.
 */
package com.selnolix.hitv.finance.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnolix.hitv.finance.util.DBTool;

import java.util.Random;

public class Safe{
	public int type;
	public String title;
	public String url;
	public String username;
	public String email;
	public String phone;
	public String password;
	public String password1;
	public String content;	
	public int id;
	
	public Safe(int id)
	{		
		// Columns are read by index, so the assignments below must follow the order in
		// getColumnString.
		Cursor cur=getRows("id="+id,null);
		cur.moveToFirst();
		this.id=cur.getInt(0);
		this.type=cur.getInt(1);
		this.title=decrypt(cur.getBlob(2));
		this.url=decrypt(cur.getBlob(3));
		this.username=decrypt(cur.getBlob(4));
		this.email=decrypt(cur.getBlob(5));
		this.phone=decrypt(cur.getBlob(6));
		this.password=decrypt(cur.getBlob(7));
		this.password1=decrypt(cur.getBlob(8));
		this.content=decrypt(cur.getBlob(9));
		cur.close();	
	}
	
	/**
	 * Checks run in order and the first failure returns its message without writing anything.
	 * Limits count UTF-16 chars, not stored bytes. Only when every check passes is the row
	 * inserted, with each text field encrypted.
	 */
	public static String insert(int type,String title,String url,String username,String email,String phone,String password,String password1,String content)
	{
		if(title.length()==0){
			return "帐户标题不能为空!";
		} else if(title.length()>30) {
			return "标题长度不能超过30!";
		} else if(url.length()>40) {
			return "";
		} else if(username.length()>40) {
			return "用户名长度不能超过40!";
		} else if(email.length()>40) {
			return "email长度不能超过40!";
		} else if(phone.length()>20) {
			return "电话长度不能超过20!";
		} else if(password.length()>20||password1.length()>20) {
			return "密码提示长度不能超过20!";
		} else if(content.length()>80) {
			return "备注长度不能超过80!";
		} else {
			ContentValues cv = new ContentValues();							
			cv.put("type",type);
			cv.put("title", encrypt(title));
			cv.put("url", encrypt(url));
			cv.put("username", encrypt(username));
			cv.put("email", encrypt(email));
			cv.put("phone", encrypt(phone));
			cv.put("password", encrypt(password));
			cv.put("password1", encrypt(password1));
			cv.put("content", encrypt(content));
			DBTool.database.insert("passwordbox", "", cv);
			return "操作成功完成！";
		}

	}
	
	public String delete()
	{
		DBTool.database.execSQL("delete from passwordbox where id="+id);
		return "操作成功完成！";
	}
	
	/**
	 * Uses the same checks as insert, so a limit changed in one should be changed in both. Fields
	 * are assigned only after every check passes, so a rejected call leaves this object unchanged.
	 */
	public String modify(int type,String title,String url,String username,String email,String phone,String password,String password1,String content)
	{
		if(title.length()==0){
			return "帐户标题不能为空!";
		} else if(title.length()>30) {
			return "标题长度不能超过30!";
		} else if(url.length()>40) {
			return "";	
		} else if(username.length()>40) {
			return "用户名长度不能超过40!";
		} else if(email.length()>40) {
			return "email长度不能超过40!";
		} else if(phone.length()>20) {
			return "电话长度不能超过20!";
		} else if(password.length()>20||password1.length()>20) {
			return "密码提示长度不能超过20!";
		} else if(content.length()>80) {
			return "备注长度不能超过80!";
		} else {
			this.type=type;
			this.title=title;
			this.url=url;
			this.username=username;
			this.email=email;
			this.phone=phone;
			this.password=password;
			this.password1=password1;
			this.content=content;
			this.save();
			return "操作成功完成！";
		}		
	}
	
	public String getTypeName()
	{
		return getTypeName(type);
	}
	
	public static String getTypeName(int id)
	{
		return new SafeType(id).name;
	}
	
	/**
	 * Rewrites every column of this row. encrypt draws fresh random padding, so the stored blobs
	 * change even when the values do not.
	 */
	void save(){
		ContentValues cv = new ContentValues();
		cv.put("type",type);
		cv.put("title", encrypt(title));
		cv.put("url", encrypt(url));
		cv.put("username", encrypt(username));
		cv.put("email", encrypt(email));
		cv.put("phone", encrypt(phone));
		cv.put("password", encrypt(password));
		cv.put("password1", encrypt(password1));
		cv.put("content", encrypt(content));
		DBTool.database.update("passwordbox", cv, "id="+id, null);		
	}
	
	// Bytes are XORed with the key and scattered inside 30-byte blocks filled with random
	// padding; a raw key byte right after the data marks its end.
	public static byte[] encrypt(String str)
	{
		byte[] enc=new byte[1];
		try {
			byte[] plain = str.getBytes("UTF-8");
			String key="";
			byte[] keyb = key.getBytes("UTF-8");
			
			// Rounds up to whole 30-byte blocks; with Java's truncating division, 31 bytes gives
			// (30/30+1)*30=60 and 0 bytes gives (-1/30+1)*30=30.
			enc=new byte[(((plain.length-1)/30)+1)*30];
			
			int[] positions={3,1,10,12,20,18,7,9,6,16,28,14,19,4,22,8,25,0,11,5,17,13,26,23,2,27,24,15,29,21};
			
			Random rand=new Random();		
			for(int i=0;i<enc.length;i++)
			{
				enc[i]=(byte)(rand.nextInt());
			}
			
			for(int i=0;i<plain.length;i++)
			{
				// Byte i lands at its block start plus positions[i%30]; for example, i=32 goes to
				// 30+positions[2]=40.
				enc[i-i%30+positions[i%30]]=(byte)(plain[i]^keyb[i%keyb.length]);
			}
			
			// The end marker is written only when the last block has a free slot. An empty string
			// puts it at positions[0]=3. A non-zero multiple of 30 has no room for it, so decrypt
			// reads to the end of the array.
			if(plain.length==0||plain.length%30!=0)
			{
				enc[plain.length-plain.length%30+positions[plain.length%30]]=keyb[plain.length%keyb.length];
			}				
			return enc;
		} catch (Exception e) {
		
		}
		return enc;
	}
	
	public static String decrypt(byte[] enc)
	{
		// Any exception while decoding leaves this empty string as the result.
		String result="";
		try {
			String key="";
			byte[] plain=new byte[enc.length];
			byte[] keyb = key.getBytes("UTF-8");
			
			int[] positions={3,1,10,12,20,18,7,9,6,16,28,14,19,4,22,8,25,0,11,5,17,13,26,23,2,27,24,15,29,21};
			
			// Defaults to the whole array, for input that ends exactly on a block boundary and so
			// has no marker.
			int length=enc.length;
			for(int i=0;i<enc.length;i++)
			{
				// A slot that holds the raw key byte is the end marker. A plaintext zero byte XORs
				// to that same value, so it also ends the string here.
				if(enc[i-i%30+positions[i%30]]==keyb[i%keyb.length])
				{
					length=i;
					break;
				}
				plain[i]=(byte)(enc[i-i%30+positions[i%30]]^keyb[i%keyb.length]);
			}
			
			result=new String(plain, 0, length, "UTF-8");
		} catch (Exception e) {
		
		}
		
		return result;
	}
	
	/**
	 * selection is raw SQL text, built by callers such as "id="+id.
	 */
	static public Cursor getRows(String selection,String orderby)
	{
		return DBTool.database.query("passwordbox", getColumnString(), selection, null, null, null, orderby);
	}
	
	static public String[] getColumnString()
	{
		String[] result={"","type","title","url","username","email","phone","password","password1","content"};
		return result;
	}
	
	static public void createDatabase(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE  passwordbox(id integer PRIMARY KEY AUTOINCREMENT," +
				"type smallint, title blob,url blob,username blob,email blob,phone blob,password blob,password1 blob,content blob);");		
	}
}
