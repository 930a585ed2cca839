/*
 * Opens the SQLite file xssh.db at schema version 3 and, when the file is first created, builds
 * six tables: system info, user, city, history city, address and search. Every table gets an
 * integer primary key Id plus text-only columns. The table names are protected constants, so
 * subclasses can refer to the same tables. onUpgrade is empty, so a higher version number leaves
 * an existing database exactly as it is.
 */
package com.welvatro.xssh;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BaseDBHelper extends SQLiteOpenHelper {
    // 数据库名
    private static final String DBNAME = "xssh.db";
    // 系统信息表
    protected static final String SYSINITINFO = "sysinfo";
    //用户表
    protected static final String USER = "user";
    //城市表
    protected static final String City = "city";
    //历史城市
    protected static final String HISTORYCITY = "historycity";
    //历史地址
    protected static final String ADDRESS = "address";
    //搜索记录
    protected static final String SEARCH = "Search";

    public BaseDBHelper(Context context) {
        // Raising this version number runs onUpgrade on existing installs. Because that method
        // does nothing, column changes in onCreate only reach fresh installs.
        super(context, DBNAME, null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All columns are text, so numeric values such as ports, coordinates and page size are
        // stored as strings.
        String sys = "android_last_version text, android_must_update text, android_update_url text, iphone_comment_url text, iphone_last_version text, iphone_must_update text, iphone_update_url text, msg_invite text, start_img text, sys_chat_ip text, sys_chat_port text, sys_pagesize text, sys_plugins text, sys_service_phone text, sys_show_iospay text, sys_web_service text";
        String sysSQL = "create table " + SYSINITINFO + " (Id integer primary key," + sys + ")";
        db.execSQL(sysSQL);
        String user = "addrid text, alipay text, android_last_version text, android_must_update text, android_update_url text, avatar text, avatarbig text, bad text, bankaddr text, bankcard text, bankname text, bankuser text, birthday text, charindex text, clienttype text, feeaccount text, foodie text, general text, good text, idcard text, lat text, lng text, mobile text, nickname text, noread text, password text, paypassword text, realname text, regdate text, serve text, sex text, svaddr text, svcount text, svlat text, svlng text, svtype text, svtypeid text, svtypename text, token text, userId text, username text, verygood text";
        String userSQL = "create table " + USER + " (Id integer primary key," + user + ")";
        db.execSQL(userSQL);
        String citys = "charindex text, cityId text, level text, name text, namepath text, nodepath text, orderby text, parentid text";
        String citysSQL = "create table " + City + " (Id integer primary key," + citys + ")";
        db.execSQL(citysSQL);

        String address = "adName text, addressName text, cityName text, detailAddress text,lat text, lng text, provinceName text, snippet text";
        String addressSQL = "create table " + ADDRESS + " (Id integer primary key," + address + ")";
        db.execSQL(addressSQL);
        // Uses the same column list as the city table, so rows can be copied between the two
        // without mapping.
        String historycity = "charindex text, cityId text, level text, name text, namepath text, nodepath text, orderby text, parentid text";
        String historycitySQL = "create table " + HISTORYCITY + " (Id integer primary key," + historycity + ")";
        db.execSQL(historycitySQL);
        // The search table holds one column, the searched text.
        String Search = "searchStr text";
        String SearchSQL = "create table " + SEARCH + " (Id integer primary key," + Search + ")";
        db.execSQL(SearchSQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
