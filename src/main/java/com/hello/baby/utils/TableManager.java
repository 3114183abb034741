/*
 * Keeps the kids table's name, its column names, the database name and the CREATE TABLE statement
 * as string constants, so SQL elsewhere can refer to one place.
 */
package com.hello.baby.utils;

/*******************************************************************************
 * Description: 表管理类

 1.涉及到sqlite的一些指令就写在这个累里吧，尽量规范一点，后面有新功能的也尽量写到这个类里，方便以后查找。创建表什么的也可以统一。
 *******************************************************************************/
public final class TableManager {

    // 人物表
    public abstract static class PERSON_TABLE {
        // 表名、键
        public static final String TABLE_NAME = "kids";
        /**
         * Constant names and stored column names differ, for example HAS_CONFIRM holds confirms
         * and KID_ID holds kidid.
         */
        public static final String KID_NAME = "name";

        public static final String ID = "id";
        public static final String HAS_CONFIRM = "confirms";
        public static final String KID_ID = "kidid";
        public static final String KID_SEX = "sex";
        public static final String KID_IMAGE = "image";
        public static final String KID_STATUS = "status";

        /**
         * Columns come out in the order id, name, kidid, confirms, sex, image, status; id is an
         * autoincrementing integer key and every other column is text.
         */
        public static final String CREATE_TABLE = "create table " + TABLE_NAME + "("
                + ID + " integer primary key autoincrement, " + KID_NAME + " text, " + KID_ID
                + " text, " + HAS_CONFIRM + " text, " + KID_SEX + " text, " + KID_IMAGE
                + " text, " + KID_STATUS + " text)";
        // 数据库名
        public static final String DATABASE_NAME = "db_kids";
    }

}
