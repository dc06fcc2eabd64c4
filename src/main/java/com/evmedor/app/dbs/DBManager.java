/*
 * Stores and looks up rows of the search and forumsub tables in the SQLite file opened by
 * DatabaseHelper. Writers take a list of beans and run one statement per bean inside a single
 * transaction, committing only if every statement succeeds. Readers run one query and map each
 * cursor row into a SearchBean, FilterName, ForumBean or String. Methods get the database from the
 * one helper and close it when they finish, so the next call reopens it. The static updatastate is
 * the only state shared across instances, and only Commupdata writes it.
 */
package com.evmedor.app.dbs;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evmedor.app.bean.FilterName;
import com.evmedor.app.bean.ForumBean;
import com.evmedor.app.bean.SearchBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DBManager
{
  /**
   * Source of every connection used here; closing what it returns closes the helper's open
   * instance, which the next call then reopens.
   */
  private DatabaseHelper helper;
  // number of rows handled by the last Commupdata call
  public static int updatastate = 0;

  public DBManager(Context context)
  {
    this.helper = new DatabaseHelper(context);
  }

  /**
   * Appends one search row per bean without checking for an existing row with the same sdid and
   * types, so inserting a batch twice leaves two copies of each row; SQLite assigns _id.
   */
  public void inserInfo(ArrayList<SearchBean> infos)
  {
    SQLiteDatabase db = this.helper.getReadableDatabase();
    db.beginTransaction();
    try
    {
      Iterator iterator = infos.iterator();
      while (iterator.hasNext())
      {
        SearchBean searchBean = (SearchBean)iterator.next();
        String sqlStr = "insert into search(types, sdid, tdid, dept_name, name, input_code, dept_input_code, stationname, title, img, sex,job,username)" +
                " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // Bind values follow the column list position by position; the three int getters are boxed
        // for the INTEGER columns types, sdid and tdid.
        db.execSQL(sqlStr, new Object[] { Integer.valueOf(searchBean.getTypes()), Integer.valueOf(searchBean.getSdid()),
          Integer.valueOf(searchBean.getTdid()), searchBean.getDept_name(), searchBean.getName(), searchBean.getInput_code(), searchBean.getDept_input_code(),
          searchBean.getStationname(), searchBean.getTitle(), searchBean.getImg(),searchBean.getSex(),searchBean.getJob(),searchBean.getUsername() });
      }
      // Reached only if every insert ran; if any insert throws, the empty catch skips this,
      // endTransaction rolls back the whole batch, and the method returns normally.
      db.setTransactionSuccessful();
    }catch(Exception e){
    	
    }finally {
      db.endTransaction();
      db.close();
    }
  }
  /**
   * For each bean, overwrites all thirteen columns of the rows whose sdid and types match it; a
   * bean with no matching row changes nothing. updatastate counts statements run, not rows
   * changed: with 5 beans where the 3rd throws, it ends at 2 while the rollback undoes those two.
   */
  public void Commupdata(ArrayList<SearchBean> infos){
	  updatastate = 0;
	  SQLiteDatabase db = this.helper.getWritableDatabase();
	  db.beginTransaction();
	  try{
		  Iterator iterator = infos.iterator();
		while (iterator.hasNext()) {
			SearchBean searchBean = (SearchBean) iterator.next();
			String sqlStr = "update search set types=?,sdid=?,tdid=?,dept_name=?,name=?,input_code=?,dept_input_code=?, stationname=?,title=?,img=?,sex=?,job=?,username=?" +
					"where sdid='"+searchBean.getSdid()+"' and types='"+searchBean.getTypes()+"'";
			db.execSQL(sqlStr,
					new Object[] { Integer.valueOf(searchBean.getTypes()), Integer.valueOf(searchBean.getSdid()),
					Integer.valueOf(searchBean.getTdid()), searchBean.getDept_name(), searchBean.getName(), searchBean.getInput_code(), searchBean.getDept_input_code(),
					searchBean.getStationname(), searchBean.getTitle(), searchBean.getImg(),searchBean.getSex(),searchBean.getJob(),searchBean.getUsername()});
			updatastate++;
			
		}
		db.setTransactionSuccessful();
	  }catch (Exception e) {
		
	  }finally{
		  db.endTransaction();
		  db.close();
	  }
	
}
  
  /**
   * Returns every search row as a SearchBean in the order the query yields them. On an empty
   * table, moveToFirst fails and isAfterLast is true, so the loop body never runs and the list is
   * empty.
   */
  public ArrayList<SearchBean> QueryPel()
  { 
    SQLiteDatabase db = this.helper.getReadableDatabase();
    ArrayList personList = new ArrayList();
    Cursor c = db.query("search", null, null, null, null, null, null);
    c.moveToFirst();
    try{
    for (; !c.isAfterLast(); c.moveToNext()){
    	SearchBean person = new SearchBean(c.getInt(c.getColumnIndex("types")), c.getInt(c.getColumnIndex("sdid")), c.getInt(c.getColumnIndex("tdid")), 
          c.getString(c.getColumnIndex("dept_name")), c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("input_code")), 
          c.getString(c.getColumnIndex("dept_input_code")), c.getString(c.getColumnIndex("stationname")), c.getString(c.getColumnIndex("title")), c.getString(c.getColumnIndex("img")),
          c.getString(c.getColumnIndex("sex")),c.getString(c.getColumnIndex("job")),c.getString(c.getColumnIndex("username")));
      personList.add(person);
     
    }
    c.close();
    db. close(); 
    }catch(Exception e){
    	// An exception while mapping rows lands here, and the rows read before it are still
    	// returned.
    	e.printStackTrace();
    }
    return personList;
  }
  /**
   * Department names from rows with types 0. The query is distinct on the tdid and dept_name pair,
   * so one name filed under two tdids appears twice, and only the name is kept.
   */
  public List<String> Qdeptname(){
	  SQLiteDatabase db = this.helper.getReadableDatabase();
		  List<String> personList = new ArrayList<String>();
		  Cursor cursor=db.rawQuery("select distinct tdid,dept_name from search where types='0'", null);
		  while(cursor.moveToNext())
		  {
			  personList.add(cursor.getString(cursor.getColumnIndex("dept_name")));
		  }
		  cursor.close();
		  db.close();
		  return personList;
  }
  /**
   * Department names from rows with types 1, with the same pair-level distinctness as Qdeptname.
   */
  public List<String> Personalgroup(int tdid)
  {
    SQLiteDatabase db = this.helper.getReadableDatabase();
    List<String> personList = new ArrayList();
    Cursor cursor = db.rawQuery("select distinct tdid,dept_name from search where types='1'", null);
    while (cursor.moveToNext())
    {
      String dept_name = cursor.getString(cursor.getColumnIndex("dept_name"));
      personList.add(dept_name);
    }
    cursor.close();
    db.close();
    return personList;
  }

  /**
   * Prefix search: a row matches when input_code, name or username starts with the given text.
   */
  public List<SearchBean> query(String pinyin)
  {
    SQLiteDatabase db = this.helper.getReadableDatabase();
    List personList = new ArrayList();
    String tempStr = "";
    // Both branches append the same character, so tempStr ends equal to pinyin; with "li" the
    // bound pattern is "li%".
    for (int i = 0; i < pinyin.length(); i++)
    {if (i < pinyin.length() - 1)
      {tempStr = tempStr + pinyin.charAt(i);
      } else if (i == pinyin.length() - 1){
        tempStr = tempStr + pinyin.charAt(i);
      }

    }

    // SQLite's LIKE ignores ASCII case, so "LI" also matches "li". A "%" or "_" typed by the user
    // acts as a wildcard, and an empty pinyin gives "%", which matches any row where one of the
    // three columns is non-null.
    Cursor cursor = db.rawQuery("select * from search where input_code like ? or name like ? or username like ?",
        new String[] { tempStr + "%", tempStr + "%", tempStr + "%" });
    while (cursor.moveToNext())
    {
      SearchBean person = new SearchBean(cursor.getInt(cursor.getColumnIndex("types")), cursor.getInt(cursor.getColumnIndex("sdid")), cursor.getInt(cursor.getColumnIndex("tdid")), 
        cursor.getString(cursor.getColumnIndex("dept_name")), cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("input_code")), 
        cursor.getString(cursor.getColumnIndex("dept_input_code")), cursor.getString(cursor.getColumnIndex("stationname")), cursor.getString(cursor.getColumnIndex("title")), cursor.getString(cursor.getColumnIndex("img")),cursor.getString(cursor.getColumnIndex("sex")),
        cursor.getString(cursor.getColumnIndex("job")),cursor.getString(cursor.getColumnIndex("username")));
        
      personList.add(person);
    }
    cursor.close();
    db.close();
    return personList;
  }
  /**
   * Finds departments whose dept_input_code or dept_name starts with pinyin, one FilterName per
   * distinct tdid and dept_name pair. Here tdid is read with getString, whereas filterquery reads
   * it as an int and converts it.
   */
  public List<FilterName> querydept(String pinyin){
	  SQLiteDatabase db = this.helper.getReadableDatabase();
	  List<FilterName> personList = new ArrayList<FilterName>();
	    String tempStr = "";
	    for (int i = 0; i < pinyin.length(); i++)
	    {if (i < pinyin.length() - 1)
	      {tempStr = tempStr + pinyin.charAt(i);
	      } else if (i == pinyin.length() - 1){
	        tempStr = tempStr + pinyin.charAt(i);
	      }

	    }
	    
	    Cursor cursor = db.rawQuery("select distinct tdid,dept_name from search where dept_input_code like ? or dept_name like ?",
	        new String[] { tempStr + "%", tempStr + "%" });
	    while (cursor.moveToNext())
	    {
	      FilterName person = new FilterName(cursor.getString(cursor.getColumnIndex("tdid")), 
	        cursor.getString(cursor.getColumnIndex("dept_name")));
	      personList.add(person);
	    }
	    cursor.close();
	    db.close();
	    return personList;
	  }
  
  /**
   * Lists people in department tdid, narrowed by a prefix on input_code or name when pinyin is not
   * empty.
   */
  public List<SearchBean> Currentdept(String tdid,String pinyin){
	  SQLiteDatabase db = this.helper.getReadableDatabase();
	  List<SearchBean> personList = new ArrayList<SearchBean>();
	  String tempStr = "";
	  for(int i=0;i<pinyin.length();i++){
		  if(i<pinyin.length()-1){
			  tempStr = tempStr+pinyin.charAt(i);
		  }
		  else{
			  tempStr = tempStr+pinyin.charAt(i);
		  }
		  
	  }
	  String sqlStr;
	  String[] sqlArgs;
	  // The query is chosen by whether pinyin is empty: ("12","") binds only "12", while
	  // ("12","wa") binds "12","wa%","wa%".
	  if (pinyin.equals("")) {
		  sqlStr="select * from search where tdid = ?";
		  // tdid is bound as text; the INTEGER affinity of the tdid column makes "12" compare
		  // equal to the stored 12.
		  sqlArgs = new String[] { String.valueOf(tdid) };
	}
	  else {
		  sqlStr="select * from search where tdid = ? and (input_code like ? or name like ?)";
		  sqlArgs = new String[] { String.valueOf(tdid), tempStr + "%", tempStr + "%" };
	}
		Cursor cursor = db.rawQuery(sqlStr, sqlArgs);
		while (cursor.moveToNext()) {
			SearchBean person = new SearchBean(cursor.getInt(cursor
					.getColumnIndex("types")), cursor.getInt(cursor
					.getColumnIndex("sdid")), cursor.getInt(cursor
					.getColumnIndex("tdid")), cursor.getString(cursor
					.getColumnIndex("dept_name")), cursor.getString(cursor
					.getColumnIndex("name")), cursor.getString(cursor
					.getColumnIndex("input_code")), cursor.getString(cursor
					.getColumnIndex("dept_input_code")), cursor
					.getString(cursor.getColumnIndex("stationname")), cursor
					.getString(cursor.getColumnIndex("title")), cursor
					.getString(cursor.getColumnIndex("img")),cursor
					.getString(cursor.getColumnIndex("sex")),cursor
					.getString(cursor.getColumnIndex("job")),cursor
					.getString(cursor.getColumnIndex("username"))
					);
					personList.add(person);
				}
				cursor.close();
				db.close();
				return personList;
  }
  
  
  /**
   * Every distinct tdid and dept_name pair across all types; appending the int to "" turns tdid 7
   * into "7".
   */
  public List<FilterName> filterquery(){
	  SQLiteDatabase db = this.helper.getReadableDatabase();
	  List<FilterName> personList = new ArrayList<FilterName>();
	  Cursor cursor = db.rawQuery("select distinct tdid,dept_name from search", null);
	    while (cursor.moveToNext())
	    {
	      FilterName person = new FilterName(cursor.getInt(cursor.getColumnIndex("tdid")) + "", cursor.getString(cursor.getColumnIndex("dept_name")));
	      personList.add(person);
	    }
	    cursor.close();
	    db.close();
	    return personList;
  }
  /**
   * Rows for one sdid with types 0. Because the table enforces no uniqueness on sdid and types,
   * each duplicate left by inserInfo is returned as well.
   */
  public List<SearchBean> PerCenterQuery(String sdid){
	  SQLiteDatabase db = this.helper.getReadableDatabase();
	  List<SearchBean> personList = new ArrayList<SearchBean>();
	  Cursor cursor = db.rawQuery("select * from search where sdid=? and types = '0' ", new String[] { String.valueOf(sdid) });
	  while(cursor.moveToNext()){
		  SearchBean person = new SearchBean(
				  cursor.getInt(cursor.getColumnIndex("types")), 
				  cursor.getInt(cursor.getColumnIndex("sdid")), 
				  cursor.getInt(cursor.getColumnIndex("tdid")),
				  cursor.getString(cursor.getColumnIndex("dept_name")), 
				  cursor.getString(cursor.getColumnIndex("name")), 
				  cursor.getString(cursor.getColumnIndex("input_code")), 
				  cursor.getString(cursor.getColumnIndex("dept_input_code")), 
				  cursor.getString(cursor.getColumnIndex("stationname")), 
				  cursor.getString(cursor.getColumnIndex("title")), 
				  cursor.getString(cursor.getColumnIndex("img")),
				  cursor.getString(cursor.getColumnIndex("sex")),
				  cursor.getString(cursor.getColumnIndex("job")),
				  cursor.getString(cursor.getColumnIndex("username")));
		  personList.add(person);
	  }
	  cursor.close();
	  db.close();
	  return personList;
  }
  /**
   * Keeps overwriting img, so it returns the img of the last matching row in cursor order. It
   * returns "" when no row matches and null when the matching row's img is null.
   */
  public String HeadimgQuery(String sdid,String types){
	  SQLiteDatabase db = this.helper.getReadableDatabase();
	  String img="";
	  
	  Cursor cursor = db.rawQuery("select img from search where sdid=? and types =?",
			  new String[] { String.valueOf(sdid), String.valueOf(types) });
	  while(cursor.moveToNext()){
		  img = cursor.getString(cursor.getColumnIndex("img"));
	  }
	  cursor.close();
	  db.close();
	  return img;
  }
  /**
   * Sets img on each row with this sdid, whatever its types, in its own transaction; a failure
   * rolls back and the empty catch hides it.
   */
  public void PerCenterUpdate(String imgString,String sdid){
	  SQLiteDatabase db = this.helper.getReadableDatabase();
	  db.beginTransaction();
	  try{
		  String sqlStr="update search set img=? where sdid=?";
		  // String.valueOf turns a null imgString into the text "null", and that text is what gets
		  // stored.
		  db.execSQL(sqlStr, new Object[] { String.valueOf(imgString), String.valueOf(sdid) });
		  db.setTransactionSuccessful();
	  }catch (Exception e){
		  
	  }finally{
		  db.endTransaction();
		  db.close();
	  }
	  
  }
  
  
  
  /**
   * Appends one forumsub row per bean and keeps existing rows, with the same all-or-nothing commit
   * as inserInfo.
   */
  public void inserforumsub(ArrayList<ForumBean> infos){
	  SQLiteDatabase db = this.helper.getReadableDatabase();
	  db.beginTransaction();
	  try{
		  Iterator iterator = infos.iterator();
		  while(iterator.hasNext()){
			  ForumBean forumBean = (ForumBean) iterator.next();
			  String sqlStr="INSERT INTO forumsub(type, class_id, name, createdon, postscount, childcount) VALUES(?,?,?,?,?,?)";
			  db.execSQL(sqlStr,new Object[] {forumBean.getType(),forumBean.getClass_id(),forumBean.getName(),forumBean.getCreatedon(),
					  								forumBean.getPostscount(),forumBean.getChildcount()});
		  }
		  db.setTransactionSuccessful();
	  }catch (Exception e) {
	}finally{
		db.endTransaction();
		db.close();
	}
  }
  /**
   * Reads every forumsub row; the count columns are declared VARCHAR and read with getString, so
   * they reach ForumBean as strings.
   */
  public List<ForumBean> queryforum(){
	  SQLiteDatabase db = this.helper.getReadableDatabase();
	  List<ForumBean> ForumList = new ArrayList<ForumBean>();
	  Cursor cursor = db.rawQuery("select * from forumsub", null);
	  while (cursor.moveToNext()){
		  ForumBean bean = new ForumBean(cursor.getString(cursor.getColumnIndex("type")), 
				  cursor.getString(cursor.getColumnIndex("class_id")), 
				  cursor.getString(cursor.getColumnIndex("name")), 
				  cursor.getString(cursor.getColumnIndex("createdon")), 
				  cursor.getString(cursor.getColumnIndex("postscount")), 
				  cursor.getString(cursor.getColumnIndex("childcount")));
		  ForumList.add(bean);
	  }
	  cursor.close();
	  db.close();
	  return ForumList;
	  
  }

  /**
   * Gets the database only in order to close it, so if the helper has no open instance, this opens
   * one first.
   */
  public void closeDB()
  {
    SQLiteDatabase db = this.helper.getReadableDatabase();
    db.close();
  }
  /**
   * Removes every row of search in one statement, outside any transaction; forumsub and the other
   * tables are untouched.
   */
  public void delete_txl(){
	  SQLiteDatabase db = this.helper.getReadableDatabase();
	  
	  db.delete("search", null, null);
	  
	  db.close();
  }
}
