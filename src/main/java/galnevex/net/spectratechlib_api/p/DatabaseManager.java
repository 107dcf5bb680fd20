/*
 * Stores card transactions, reconciliation records and raw upload buffers in one local SQLite
 * database and keeps an upload status on each row, so rows that were not sent can be found and
 * sent again. getInstance builds the single DatabaseManager. Its constructor opens the writable
 * database through the nested SQLiteOpenHelper, and that open either creates the tables on a fresh
 * install or runs onUpgrade, which moves legacy tables across and adds missing columns. The add
 * methods insert rows, and the getFailed methods select rows whose status column is 0 and turn
 * them into DTOs. The mark methods set a status to 0 or 1 by a key column, and
 * resetLostTransactions turns status 2 back into 0. All the data methods share the one
 * SQLiteDatabase held in database.
 */
package galnevex.net.spectratechlib_api.p;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralrero.lib.LogHelper;

import galnevex.net.spectratechlib_api.dtos.AppUploadInfo;
import galnevex.net.spectratechlib_api.dtos.CardTransactionDetails;
import galnevex.net.spectratechlib_api.dtos.ReconciliationRecord;
import galnevex.net.spectratechlib_api.services.CustomData;

import java.util.ArrayList;
import java.util.List;

/**
 * Only getInstance and getGsdkFailedReconciliations are synchronized. The other methods run on
 * whatever thread calls them, against the shared database handle.
 */
public class DatabaseManager {


    /**
     * This is a public, non-final log tag. It is used by getFailedReconciliations,
     * getFailedCardPings, getFailedRawBuffers and getCardTransactionCount, while the other methods
     * log under TAG, so reassigning it changes only those four methods' log tag.
     */
    public static String adapterTag = "DatabaseAdapter";


    /**
     * getInstance sets this once, and nothing shown here clears it, so the first successful
     * construction is reused for the life of the process.
     */
    private static DatabaseManager mInstance = null;

    /**
     * Holds the table and column names, the DDL strings and the create/upgrade logic.
     * DatabaseManager refers to these private constants directly through DatabaseOpenHelper.
     */
    private static class DatabaseOpenHelper extends SQLiteOpenHelper {

        /**
         * SQLiteOpenHelper compares this number with the version stored in the database file and
         * calls onUpgrade(old, 30) when the stored one is lower. onUpgrade's thresholds (27, 28,
         * 29) are written against this value, so raising it needs a matching new oldVersion block
         * there.
         */
        private static final int DATABASE_VERSION = 30;

        //Database Name
        private static final String DATABASE_NAME = "Mpos_Database";


        //Table names
        private static final String TABLE_CARD_TRANSACTION_HISTORY = "CardTransactionHistoryNew";
        /**
         * Apart from the schema code and resetLostTransactions, no method in this class touches
         * the cash transaction or cash drawer tables.
         */
        private static final String TABLE_CASH_TRANSACTION_HISTORY = "CashTransactionHistoryNew";
        private static final String TABLE_CASH_DRAWER_HISTORY = "CashDrawerHistory";
        private static final String TABLE_RECONCILIATION_HISTORY = "ReconciliationHistory";
        private static final String TABLE_RAW_BUFFER_HISTORY = "RawBufferHistory";


        //Card Transaction Table Columns Names
        private static final String KEY_ID = "id";
        private static final String KEY_TRXN_REQ_DATE_TIME = "TransactionRequestDate_Time";
        private static final String KEY_TRXN_REQ_DATE_TIME_FOR_DISPALY = "TransactionRequestDate_Time_For_Display";
        private static final String KEY_BANK_ID = "BankID";
        private static final String KEY_MERCHANT_ID = "MerchantId";
        private static final String KEY_TERMINAL_ID = "TerminalId";
        private static final String KEY_MCC = "MerchantCategoryCode";
        private static final String KEY_STAN = "STAN";
        private static final String KEY_RRN = "RRN";
        private static final String KEY_SOFTWARE_VERSION = "SoftwareVersion";
        private static final String KEY_CARD_SCHEME_ID = "SchemeId";
        private static final String KEY_TRANSACTION_TYPE = "TransactionType";
        private static final String KEY_CARD_NUMBER = "CardNumber";
        private static final String KEY_EXPIRY_DATE = "ExpiryDate";
        private static final String KEY_TRANSACTION_AMOUNT = "TransactionAmount";
        private static final String KEY_CARD_HOLDER_VERIFICATION_METHOD = "VerificationMethod";
        private static final String KEY_AUTH_RESPONSE_CODE = "AUTH_RESPONSE_CODE";
        private static final String KEY_TRXN_RESP_DATE_TIME = "TransactionResponseDate_Time";
        private static final String KEY_TERMINAL_SERIAL_NUMBER = "SerialNumber";
        private static final String KEY_POS_ENTRY_MODE = "POSEntryMode";
        private static final String KEY_Response_Code = "ResponseCode";
        private static final String KEY_AID = "AID";
        private static final String KEY_TVR = "TVR";
        private static final String KEY_TSI = "TSI";
        private static final String KEY_Crypt_Result = "CryptResult";
        private static final String KEY_CVR = "CVR";
        private static final String KEY_Application_Crypt = "ApplicationCrypt";
        private static final String KEY_CARD_CUSTOMER_DETAILS = "CustomerDetails";
        private static final String KEY_Card_Scheme_Label_Name = "LabelName";
        private static final String KEY_POS_Service_Code = "POSServiceCode";
        private static final String KEY_Function_Code = "FunctionCode";
        private static final String KEY_Message_Reason_Code = "MessageReasonCode";
        private static final String KEY_CUSTOMER_EMAIL_ID = "CustomerEmailId";
        private static final String KEY_CUSTOMER_PHONE_NUMBER = "CustomerPhoneNumber";
        private static final String KEY_TRANSACTION_PING_BUFFER = "TransactionPingBuffer";
        private static final String KEY_CUSTOMER_SIGNATURE_BUFFER = "CustomerSignatureBuffer";
        private static final String KEY_TRANSACTION_MERCHANT_PING_BUFFER = "TransactionMerchantPingBuffer";
        private static final String KEY_TERMINAL_BUFFER = "TerminalBuffer";
        private static final String KEY_HOST_BUFFER = "HostBuffer";
        private static final String KEY_RESPONSE_BUFFER = "ResponseBuffer";
        /**
         * Card rows carry two independent upload flags. PingUploadStatus is written from the DTO
         * on insert, changed by markCardPingFailed/markCardPingUploaded and filtered on by
         * getFailedCardPings. gsdkCardUploadStatus is left to its default on insert, set by
         * markCardUploaded and filtered on by getFailedCardTransactions.
         */
        private static final String KEY_PING_UPLOAD_STATUS = "PingUploadStatus";
        private static final String KEY_CARD_GSDK_UPLOADSTATUS = "gsdkCardUploadStatus";
        /**
         * The same column name is used in both the card table and the reconciliation table. Only
         * the reconciliation table's copy is written and read by the methods here.
         */
        private static final String KEY_RECONCILIATION_BUFFER = "ReconciliationBuffer";
        private static final String KEY_CARD_SYSTEM_TIME = "CardSystemTime";
        private static final String KEY_CARD_TIPS_AMOUNT = "tipsAmount";
        private static final String KEY_TRXN_REMARK = "TransactionRemark";
        private static final String KEY_KERNAL_ID = "KernalID";
        private static final String KEY_FPAN = "FPAN";
        private static final String KEY_PAR = "PAR";
        private static final String KEY_GSDK_MID = "GsdkMID";
        private static final String KEY_GSDK_TID = "GsdkTID";
        private static final String KEY_CARD_PRODUCT_NAME_ARB = "cardProductNameAr";
        private static final String KEY_IS_APPROVED_TRANSACTION = "isApproved";
        /**
         * This is a card row's link text to a reconciliation. It is a separate column from the
         * reconciliation table's own RecId and RecconciliationId.
         */
        private static final String KEY_CARD_RECONCILIATION_ID = "reconciliationId";

        /**
         * These three optional columns are written together from the DTO's CustomData, and readers
         * rebuild a CustomData from them only when at least one holds non-empty text.
         */
        private static final String KEY_GSDK_CUSTOM_DATA_1 = "gsdkCustomData1";
        private static final String KEY_GSDK_CUSTOM_DATA_2= "gsdkCustomData2";
        private static final String KEY_GSDK_CUSTOM_DATA_3 = "gsdkCustomData3";
        //Cash Transaction Table Columns Names
        private static final String KEY_ID_CASH = "id";
        private static final String KEY_CASH_TRANSACTION_DATE_AND_TIME = "CashTransationDateAndTime";
        private static final String KEY_CASH_TRANSACTION_DATE_AND_TIME_FOR_DISPLAY = "CashTransationDateAndTimeForDisplay";
        private static final String KEY_CASH_AMOUNT = "CashAmount";
        private static final String KEY_TOTAL_CASH_AMOUNT = "TotalCashAmount";
        /**
         * This holds the same text as the card table's KEY_TRANSACTION_TYPE. Because the two live
         * in different tables, the names do not clash.
         */
        private static final String KEY_CASH_TRANSACTION_TYPE = "TransactionType";
        private static final String KEY_CASH_PING_UPLOAD_STATUS = "CashPingUploadStatus";
        private static final String KEY_CASH_REMARK = "CashRemark";
        private static final String KEY_CASH_MERCHANT_REF_NUM = "CashMerchantNum";
        private static final String KEY_CASH_TRANSACTION_NUMBER = "CashTrxNum";
        private static final String KEY_CASH_TRANSACTION_PING_BUFFER = "CashTransactionPingBuffer";
        private static final String KEY_CASH_CUSTOMER_DETAILS_BUFFER = "CashCustomerDetailsBuffer";
        private static final String KEY_CASH_CUSTOMER_SIGNATURE_BUFFER = "CashCustomerSignatureBuffer";
        private static final String KEY_CASH_SYSTEM_TIME = "CashSystemTime";
        private static final String KEY_CASH_TIP_AMOUNT = "TipAmount";

        /**
         * These are the cash drawer table's columns. The upload status is declared TEXT here,
         * unlike the INTEGER status columns of the other tables.
         */
        private static final String KEY_CASH_DRAWER_TRXID = "CashDrawerTrxId";
        private static final String KEY_CASH_DRAWER_TYPE = "CashDrawerType";
        private static final String KEY_CASH_DRAWER_AMOUNT = "CashDrawerAmount";
        private static final String KEY_CASH_DRAWER_DATE_TIME = "CashDrawerDateTime";
        private static final String KEY_CASH_DRAWER_DATE_TIME_FOR_DISPLAY = "CashDrawerDateTimeForDisplay";
        private static final String KEY_CASH_DRAWER_TRX_BUFFER = "CashDrawerTrxBuffer";
        private static final String KEY_CASH_DRAWER_UPLOAD_STATUS = "CashDrawerUploadStatus";

        /**
         * RecId is the key that every reconciliation mark method matches on. RecconciliationId,
         * spelled as the constant gives it, is a separate value stored and read back as the
         * record's reconciliation id.
         */
        private static final String KEY_RECONCILIATION_ID = "RecId";
        private static final String KEY_RECONCILIATION_UPLOAD_STATUS = "ReconciliationUploadStatus";
        private static final String KEY_RECONCILIATION_UPLOAD_GSDK_UPLOADSTATUS = "gsdkReconciliationUploadStatus";
        private static final String KEY_RECONCILIATION_TIME = "reconciliationTime";
        private static final String KEY_RECONCILIATION_GID ="RecconciliationId";
        private static final String KEY_RECONCILIATION_MERCHANT_DETAILS = "ReconciliationMerchantDetails";

        /**
         * These are the raw buffer table's columns. KEY_TERMINAL_ID is reused from the card
         * constants, so that column has the same name in three tables.
         */
        private static final String KEY_RAW_BUFFER_DATE_TIME = "dateAndTime";
        private static final String KEY_RAW_BUFFER_UPLOAD_STATUS = "rawBufferUploadStatus";
        private static final String KEY_USER_ID = "userId";
        private static final String KEY_APK_VERSION = "apkVersion";
        private static final String KEY_RAW_BUFFER = "rawBuffer";


        /**
         * The buffer text itself is the primary key, so inserting the same buffer twice is
         * rejected. Like any non-INTEGER SQLite primary key, it still accepts several NULLs. Rows
         * that give no status start at 2, which no getFailed query selects until
         * resetLostTransactions turns it into 0.
         */
        private static final String RAW_BUFFER_TABLE_CREATE_QUERY = " CREATE TABLE IF NOT EXISTS " + TABLE_RAW_BUFFER_HISTORY + " ("
                + KEY_USER_ID + " TEXT, "
                + KEY_RAW_BUFFER_DATE_TIME + " TEXT, "
                + KEY_RAW_BUFFER_UPLOAD_STATUS + " INTEGER DEFAULT 2,"
                + KEY_TERMINAL_ID + " TEXT, "
                + KEY_APK_VERSION + " TEXT, "
                + KEY_RAW_BUFFER + " TEXT PRIMARY KEY "
                + ");";


        /**
         * This table has no primary key, so duplicate RecId values are accepted, and every mark
         * method that matches on RecId updates all rows sharing it. The main upload status
         * defaults to 2 and the gsdk status defaults to 0.
         */
        private static final String RECONCILIATION_TABLE_CREATE_QUERY = " CREATE TABLE IF NOT EXISTS " + TABLE_RECONCILIATION_HISTORY + " ("
                + KEY_RECONCILIATION_ID + " TEXT DEFAULT '', "
                + KEY_RECONCILIATION_UPLOAD_STATUS + " INTEGER DEFAULT 2,"
                + KEY_RECONCILIATION_GID+ " TEXT DEFAULT '', "
                + KEY_RECONCILIATION_BUFFER + " TEXT, "
                + KEY_RECONCILIATION_UPLOAD_GSDK_UPLOADSTATUS + " INTEGER DEFAULT 0,"
                + KEY_RECONCILIATION_TIME + " TEXT DEFAULT '', "
                + KEY_TERMINAL_ID + " TEXT, "
                + KEY_MERCHANT_ID + " TEXT, "
                + KEY_RECONCILIATION_MERCHANT_DETAILS + " TEXT "
                + ");";

        private static final String RECONCILIATION_TABLE_DROP_QUERY = "DROP TABLE IF EXISTS " + TABLE_RECONCILIATION_HISTORY + " ;";

        /**
         * The transaction id is the primary key. Every column, the amount and the upload status
         * included, is TEXT.
         */
        private static final String CASH_DRAWER_TABLE_QUERY = " CREATE TABLE IF NOT EXISTS " + TABLE_CASH_DRAWER_HISTORY + " ("
                + KEY_CASH_DRAWER_TRXID + " TEXT PRIMARY KEY, "
                + KEY_CASH_DRAWER_TYPE + " TEXT, "
                + KEY_CASH_DRAWER_AMOUNT + " TEXT, "
                + KEY_CASH_DRAWER_DATE_TIME + " TEXT, "
                + KEY_CASH_DRAWER_DATE_TIME_FOR_DISPLAY + " TEXT, "
                + KEY_CASH_DRAWER_TRX_BUFFER + " TEXT, "
                + KEY_CASH_DRAWER_UPLOAD_STATUS + " TEXT "
                + ");";

        private static final String CASH_DRAWER_TABLE_DROP_QUERY = "DROP TABLE IF EXISTS " + TABLE_CASH_DRAWER_HISTORY + " ;";

        /**
         * The column order here matters, because CASH_TABLE_COPY copies legacy rows by position.
         * CashTrxNum is the primary key. id is a plain INTEGER column, not a rowid alias, so
         * SQLite does not fill it by itself.
         */
        private static final String CASH_TRANSACTION_TABLE_QUERY = "CREATE TABLE IF NOT EXISTS "+ TABLE_CASH_TRANSACTION_HISTORY +"("
                + KEY_ID_CASH + " INTEGER,"
                + KEY_CASH_TRANSACTION_DATE_AND_TIME + " TEXT,"
                + KEY_CASH_AMOUNT + " TEXT,"
                + KEY_TOTAL_CASH_AMOUNT + " TEXT,"
                + KEY_CASH_TRANSACTION_TYPE + " TEXT,"
                + KEY_CASH_PING_UPLOAD_STATUS + " INTEGER DEFAULT 0,"
                + KEY_CASH_TRANSACTION_DATE_AND_TIME_FOR_DISPLAY + " TEXT,"
                + KEY_CASH_REMARK + " TEXT,"
                + KEY_CASH_MERCHANT_REF_NUM + " TEXT,"
                + KEY_CASH_TRANSACTION_NUMBER + " TEXT PRIMARY KEY,"
                + KEY_CASH_TRANSACTION_PING_BUFFER + " TEXT,"
                + KEY_CASH_CUSTOMER_DETAILS_BUFFER + " TEXT,"
                + KEY_CASH_CUSTOMER_SIGNATURE_BUFFER + " TEXT,"
                + KEY_CASH_SYSTEM_TIME + " TEXT,"
                + KEY_CASH_TIP_AMOUNT + " TEXT"
                + ")";

        private static final String CASH_TRANSACTION_TABLE_DROP_QUERY = "DROP TABLE IF EXISTS "+ TABLE_CASH_TRANSACTION_HISTORY+" ;";

        /**
         * RRN is the primary key, so a second insert with the same RRN fails, and every card mark
         * method hits at most one row. gsdkCardUploadStatus defaults to 0, so a freshly inserted
         * row is returned by getFailedCardTransactions until markCardUploaded sets it to 1.
         */
        private static final String CARD_TRANSACTION_TABLE_QUERY = "CREATE TABLE IF NOT EXISTS " + TABLE_CARD_TRANSACTION_HISTORY + "("
                + KEY_ID + " INTEGER,"
                + KEY_TRXN_REQ_DATE_TIME + " TEXT,"
                + KEY_BANK_ID + " TEXT,"
                + KEY_MERCHANT_ID + " TEXT,"
                + KEY_TERMINAL_ID + " TEXT,"
                + KEY_MCC + " TEXT,"
                + KEY_STAN + " TEXT,"
                + KEY_RRN + " TEXT PRIMARY KEY,"
                + KEY_SOFTWARE_VERSION + " TEXT,"
                + KEY_CARD_SCHEME_ID + " TEXT,"
                + KEY_TRANSACTION_TYPE + " TEXT,"
                + KEY_CARD_NUMBER + " TEXT,"
                + KEY_EXPIRY_DATE + " TEXT,"
                + KEY_TRANSACTION_AMOUNT + " TEXT,"
                + KEY_CARD_HOLDER_VERIFICATION_METHOD + " TEXT,"
                + KEY_AUTH_RESPONSE_CODE + " TEXT,"
                + KEY_TRXN_RESP_DATE_TIME + " TEXT,"
                + KEY_TERMINAL_SERIAL_NUMBER + " TEXT,"
                + KEY_POS_ENTRY_MODE + " TEXT,"
                + KEY_Response_Code + " TEXT,"
                + KEY_AID + " TEXT,"
                + KEY_TVR + " TEXT,"
                + KEY_TSI + " TEXT,"
                + KEY_Crypt_Result + " TEXT,"
                + KEY_CVR + " TEXT,"
                + KEY_KERNAL_ID + " TEXT,"
                + KEY_FPAN + " TEXT,"
                + KEY_PAR + " TEXT,"
                +KEY_GSDK_MID+" TEXT,"
                +KEY_GSDK_TID+" TEXT,"
                +KEY_GSDK_CUSTOM_DATA_1+" TEXT,"
                +KEY_GSDK_CUSTOM_DATA_2+" TEXT,"
                +KEY_GSDK_CUSTOM_DATA_3+" TEXT,"
                +KEY_IS_APPROVED_TRANSACTION+" TEXT,"
                +KEY_CARD_RECONCILIATION_ID+" TEXT DEFAULT '',"
                + KEY_Application_Crypt + " TEXT,"
                + KEY_CARD_CUSTOMER_DETAILS + " TEXT,"
                + KEY_CARD_PRODUCT_NAME_ARB + " TEXT DEFAULT '',"
                + KEY_Card_Scheme_Label_Name + " TEXT,"
                + KEY_POS_Service_Code + " TEXT,"
                + KEY_Function_Code + " TEXT,"
                + KEY_Message_Reason_Code + " TEXT,"
                + KEY_CUSTOMER_EMAIL_ID + " TEXT,"
                + KEY_CUSTOMER_PHONE_NUMBER + " TEXT,"
                + KEY_TRANSACTION_PING_BUFFER + " TEXT,"
                + KEY_CUSTOMER_SIGNATURE_BUFFER + " TEXT,"
                + KEY_TRANSACTION_MERCHANT_PING_BUFFER + " TEXT,"
                + KEY_TERMINAL_BUFFER + " TEXT,"
                + KEY_HOST_BUFFER + " TEXT,"
                + KEY_PING_UPLOAD_STATUS + " INTEGER DEFAULT 0 ,"
                + KEY_CARD_GSDK_UPLOADSTATUS + " INTEGER DEFAULT 0 ,"
                + KEY_TRXN_REQ_DATE_TIME_FOR_DISPALY + " TEXT,"
                + KEY_TRXN_REMARK + " TEXT,"
                + KEY_RESPONSE_BUFFER + " TEXT,"
                + KEY_RECONCILIATION_BUFFER + " TEXT,"
                + KEY_CARD_SYSTEM_TIME + " TEXT,"
                + KEY_CARD_TIPS_AMOUNT + " TEXT"
                + ")";

        private static final String CARD_TRANSACTION_TABLE_DROP_QUERY = "DROP TABLE IF EXISTS " + TABLE_CARD_TRANSACTION_HISTORY + " ;";

        /**
         * The ADD COLUMN strings for the reconciliation id and time declare no default. Rows that
         * already exist when they run therefore hold NULL, whereas a table built by
         * RECONCILIATION_TABLE_CREATE_QUERY gives rows inserted without those columns an empty
         * string.
         */
        private static final String RECONCILIATION_TABLE_COLUMN_KEY_RECONCILIATION_GID = "ALTER TABLE "+ TABLE_RECONCILIATION_HISTORY+" ADD COLUMN "+ KEY_RECONCILIATION_GID+" TEXT;";
        private static final String RECONCILIATION_TABLE_COLUMN_KEY_RECONCILIATION_UPLOAD_GSDK_UPLOADSTATUS = "ALTER TABLE "+ TABLE_RECONCILIATION_HISTORY+" ADD COLUMN "+ KEY_RECONCILIATION_UPLOAD_GSDK_UPLOADSTATUS+" INTEGER DEFAULT 0;";
        private static final String RECONCILIATION_TABLE_COLUMN_KEY_RECONCILIATION_TIME = "ALTER TABLE "+ TABLE_RECONCILIATION_HISTORY+" ADD COLUMN "+ KEY_RECONCILIATION_TIME+" TEXT;";
        private static final String RECONCILIATION_TABLE_COLUMN_KEY_TERMINAL_ID = "ALTER TABLE "+ TABLE_RECONCILIATION_HISTORY+" ADD COLUMN "+ KEY_TERMINAL_ID+" TEXT;";
        private static final String RECONCILIATION_TABLE_COLUMN_KEY_MERCHANT_ID = "ALTER TABLE "+ TABLE_RECONCILIATION_HISTORY+" ADD COLUMN "+ KEY_MERCHANT_ID+" TEXT;";

        /**
         * SELECT * inserts by position, so the legacy CashTransactionHistory must have the same
         * number of columns, in the same order, as CASH_TRANSACTION_TABLE_QUERY. If the legacy
         * table does not exist, the statement throws.
         */
        private static final String CASH_TABLE_COPY = "INSERT INTO "+ TABLE_CASH_TRANSACTION_HISTORY + " SELECT" + " * FROM "+"CashTransactionHistory;";

        private static String CARD_TRANSACTION_TABLE_COLUMN_KERNAL_ID = "ALTER TABLE " + TABLE_CARD_TRANSACTION_HISTORY + " ADD COLUMN " + KEY_KERNAL_ID + " TEXT;";

        private static String CARD_TRANSACTION_TABLE_COLUMN_FPAN= "ALTER TABLE " + TABLE_CARD_TRANSACTION_HISTORY + " ADD COLUMN " + KEY_FPAN + " TEXT;";

        private static String CARD_TRANSACTION_TABLE_COLUMN_KEY_PAR = "ALTER TABLE " + TABLE_CARD_TRANSACTION_HISTORY + " ADD COLUMN " + KEY_PAR + " TEXT;";

        private static String CARD_TRANSACTION_TABLE_COLUMN_KEY_CUSTOM_FIELD1 = "ALTER TABLE " + TABLE_CARD_TRANSACTION_HISTORY + " ADD COLUMN " + KEY_GSDK_CUSTOM_DATA_1 + " TEXT;";
        private static String CARD_TRANSACTION_TABLE_COLUMN_KEY_CUSTOM_FIELD2 = "ALTER TABLE " + TABLE_CARD_TRANSACTION_HISTORY + " ADD COLUMN " + KEY_GSDK_CUSTOM_DATA_2 + " TEXT;";
        private static String CARD_TRANSACTION_TABLE_COLUMN_KEY_CUSTOM_FIELD3 = "ALTER TABLE " + TABLE_CARD_TRANSACTION_HISTORY + " ADD COLUMN " + KEY_GSDK_CUSTOM_DATA_3 + " TEXT;";

        private static String CARD_TRANSACTION_TABLE_COLUMN_KEY_GSDK_MID = "ALTER TABLE " + TABLE_CARD_TRANSACTION_HISTORY + " ADD COLUMN " + KEY_GSDK_MID + " TEXT;";
        private static String CARD_TRANSACTION_TABLE_COLUMN_KEY_GSDK_TID = "ALTER TABLE " + TABLE_CARD_TRANSACTION_HISTORY + " ADD COLUMN " + KEY_GSDK_TID + " TEXT;";
        private static String CARD_TRANSACTION_TABLE_COLUMN_KEY_CARD_PRODUCT_NAME_ARB = "ALTER TABLE " + TABLE_CARD_TRANSACTION_HISTORY + " ADD COLUMN " + KEY_CARD_PRODUCT_NAME_ARB+ " TEXT;";

        private static String CARD_TRANSACTION_TABLE_COLUMN_KEY_IS_APPROVED_TRANSACTION = "ALTER TABLE " + TABLE_CARD_TRANSACTION_HISTORY + " ADD COLUMN " + KEY_IS_APPROVED_TRANSACTION+ " TEXT;";
        /**
         * Unlike its neighbours, this column carries DEFAULT 0. Every card row that existed before
         * the upgrade therefore starts at 0 and is picked up by getFailedCardTransactions.
         */
        private static String CARD_TRANSACTION_TABLE_COLUMN_KEY_CARD_GSDK_UPLOADSTATUS = "ALTER TABLE " + TABLE_CARD_TRANSACTION_HISTORY + " ADD COLUMN " + KEY_CARD_GSDK_UPLOADSTATUS + " INTEGER DEFAULT 0;";
        /**
         * Added without a default, so rows that predate the upgrade read back NULL here. Rows in a
         * table created fresh read back an empty string when the insert gives no value.
         */
        private static String CARD_TRANSACTION_TABLE_COLUMN_KEY_CARD_RECONCILIATION_ID = "ALTER TABLE " + TABLE_CARD_TRANSACTION_HISTORY + " ADD COLUMN " + KEY_CARD_RECONCILIATION_ID+ " TEXT;";
        private static String CASH_DRAWER_TRX_BUFFER_COLUMN_UPDATE = "ALTER TABLE " + TABLE_CASH_DRAWER_HISTORY + " ADD COLUMN " + KEY_CASH_DRAWER_TRX_BUFFER + " TEXT;";

        private static String CASH_DRAWER_UPLOAD_STATUS_COLUMN_UPDATE = "ALTER TABLE " + TABLE_CASH_DRAWER_HISTORY + " ADD COLUMN " + KEY_CASH_DRAWER_UPLOAD_STATUS + " TEXT;";

        private static String CASH_DRAWER_DATE_TIME_DISPLAY_COLUMN_UPDATE = "ALTER TABLE " + TABLE_CASH_DRAWER_HISTORY + " ADD COLUMN " + KEY_CASH_DRAWER_DATE_TIME_FOR_DISPLAY + " TEXT;";

        /**
         * The constructor only records the name and version. The file is opened, and onCreate or
         * onUpgrade runs, when getWritableDatabase is first called.
         */
        public DatabaseOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            Log.i(DatabaseManager.TAG, "DATABASE CREATED..");
        }


        /**
         * Called by SQLiteOpenHelper for a new database file, and also called first by onUpgrade.
         * Every statement uses IF NOT EXISTS, so calling it again is harmless. An SQLException in
         * one statement is printed and swallowed, which skips the tables after it.
         */
        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            try {
                // Card, cash, cash drawer, reconciliation, then raw buffer. Because each statement
                // is independent, the order only decides which tables are skipped if one fails.
                sqLiteDatabase.execSQL(CARD_TRANSACTION_TABLE_QUERY);
                sqLiteDatabase.execSQL(CASH_TRANSACTION_TABLE_QUERY);
                sqLiteDatabase.execSQL(CASH_DRAWER_TABLE_QUERY);
                sqLiteDatabase.execSQL(RECONCILIATION_TABLE_CREATE_QUERY);
                sqLiteDatabase.execSQL(RAW_BUFFER_TABLE_CREATE_QUERY);
            } catch (SQLException sqlException) {
                sqlException.printStackTrace();
            }
        }

        /**
         * Runs only from onUpgrade for databases older than version 27. Each new table is created
         * before its copy and each legacy table is dropped only after its rows are copied, so the
         * rows are never lost between steps. Any SQLException escapes to onUpgrade's catch, which
         * rethrows it.
         */
        public void migrateLegacyTables(SQLiteDatabase sqLiteDatabase) {
            // Copy the rows of the legacy tables into the new tables, then drop the legacy tables
            sqLiteDatabase.execSQL(CASH_TRANSACTION_TABLE_QUERY);
            // This is a positional copy. The card table below uses copyCommonColumns instead, so
            // differing card schemas still copy by name.
            sqLiteDatabase.execSQL(CASH_TABLE_COPY);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS CashTransactionHistory;");

            sqLiteDatabase.execSQL(CARD_TRANSACTION_TABLE_QUERY);
            // Copies only the columns present in both the legacy and the new card table, so legacy
            // columns missing from the new schema are dropped. New columns missing from the legacy
            // table take their defaults, for example 0 for gsdkCardUploadStatus.
            copyCommonColumns(sqLiteDatabase, "CardTransactionHistory", TABLE_CARD_TRANSACTION_HISTORY);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS CardTransactionHistory;");

        }

        private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            try {
                while (cursor.moveToNext()) {
                    // The comparison ignores case, so "rrn" matches a column declared as "RRN",
                    // mirroring SQLite's case-insensitive identifiers.
                    if (column.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("name")))) {
                        return true;
                    }
                }
                return false;
            } finally {
                cursor.close();
            }
        }

        /**
         * This makes each ALTER safe to repeat. If the column is already there, for example
         * because onCreate has just built the table with its full schema, nothing runs.
         */
        private static void addColumn(SQLiteDatabase db, String table, String column, String alterQuery) {
            if (!hasColumn(db, table, column)) {
                db.execSQL(alterQuery);
            }
        }

        /**
         * Builds a comma-separated list of the fromTable columns that toTable also has, then
         * copies those columns by name. For example, a legacy table with id, RRN, STAN, OldCol
         * gives "id,RRN,STAN" when the new table lacks OldCol.
         */
        private static void copyCommonColumns(SQLiteDatabase db, String fromTable, String toTable) {
            StringBuilder columns = new StringBuilder();
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + fromTable + ")", null);
            try {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    if (hasColumn(db, toTable, name)) {
                        if (columns.length() > 0) {
                            columns.append(",");
                        }
                        columns.append(name);
                    }
                }
            } finally {
                cursor.close();
            }
            // With the example above, this executes INSERT INTO CardTransactionHistoryNew
            // (id,RRN,STAN) SELECT id,RRN,STAN FROM CardTransactionHistory. If no column is
            // shared, or fromTable is missing, the list is empty, SQLite rejects the statement,
            // and execSQL throws.
            db.execSQL("INSERT INTO " + toTable + " (" + columns + ") SELECT " + columns + " FROM " + fromTable + ";");
        }

        /**
         * SQLiteOpenHelper runs this inside a transaction. The blocks are cumulative: a database
         * at version 27 runs the 27, 28 and 29 blocks, while one at 29 runs only the custom data
         * block.
         */
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            try {
                // Creates any table that is still missing before anything is altered, so the
                // migration and the ADD COLUMN steps always have a target table. On an upgrade
                // from below 27 this also builds the new card and cash tables with their full
                // column set.
                onCreate(sqLiteDatabase);
                // This guard holds for every normal upgrade call. It keeps the column work from
                // running if onUpgrade were ever invoked with a version that is not newer.
                if (newVersion > oldVersion) {
                    // Only databases from before version 27 have the legacy tables, so only they
                    // copy rows into the "New" tables and drop the originals.
                    if(oldVersion < 27){
                        migrateLegacyTables(sqLiteDatabase);
                    }
                    // Each ADD COLUMN runs only when the column is missing. Any other failure
                    // reaches the catch below, which ends the upgrade.
                    if(oldVersion <= 27) {
                        // Adds the kernel, FPAN and PAR columns. After a legacy migration these
                        // three are already present from onCreate, so each addColumn call skips.
                        addColumn(sqLiteDatabase, TABLE_CARD_TRANSACTION_HISTORY, KEY_KERNAL_ID, CARD_TRANSACTION_TABLE_COLUMN_KERNAL_ID);
                        addColumn(sqLiteDatabase, TABLE_CARD_TRANSACTION_HISTORY, KEY_FPAN, CARD_TRANSACTION_TABLE_COLUMN_FPAN);
                        addColumn(sqLiteDatabase, TABLE_CARD_TRANSACTION_HISTORY, KEY_PAR, CARD_TRANSACTION_TABLE_COLUMN_KEY_PAR);
                    }
                    // Adds the card columns and the reconciliation columns that entered the schema
                    // after version 28. The reconciliation ones matter for tables created before
                    // those columns existed in RECONCILIATION_TABLE_CREATE_QUERY.
                    if(oldVersion<=28) {
                        addColumn(sqLiteDatabase, TABLE_CARD_TRANSACTION_HISTORY, KEY_GSDK_MID, CARD_TRANSACTION_TABLE_COLUMN_KEY_GSDK_MID);
                        addColumn(sqLiteDatabase, TABLE_CARD_TRANSACTION_HISTORY, KEY_GSDK_TID, CARD_TRANSACTION_TABLE_COLUMN_KEY_GSDK_TID);
                        addColumn(sqLiteDatabase, TABLE_CARD_TRANSACTION_HISTORY, KEY_CARD_PRODUCT_NAME_ARB, CARD_TRANSACTION_TABLE_COLUMN_KEY_CARD_PRODUCT_NAME_ARB);
                        addColumn(sqLiteDatabase, TABLE_CARD_TRANSACTION_HISTORY, KEY_IS_APPROVED_TRANSACTION, CARD_TRANSACTION_TABLE_COLUMN_KEY_IS_APPROVED_TRANSACTION);
                        addColumn(sqLiteDatabase, TABLE_CARD_TRANSACTION_HISTORY, KEY_CARD_GSDK_UPLOADSTATUS, CARD_TRANSACTION_TABLE_COLUMN_KEY_CARD_GSDK_UPLOADSTATUS);
                        addColumn(sqLiteDatabase, TABLE_CARD_TRANSACTION_HISTORY, KEY_CARD_RECONCILIATION_ID, CARD_TRANSACTION_TABLE_COLUMN_KEY_CARD_RECONCILIATION_ID);
                        // These target the reconciliation table, whose terminal and merchant
                        // columns share their names with the card table's constants.
                        addColumn(sqLiteDatabase, TABLE_RECONCILIATION_HISTORY, KEY_RECONCILIATION_GID, RECONCILIATION_TABLE_COLUMN_KEY_RECONCILIATION_GID);
                        addColumn(sqLiteDatabase, TABLE_RECONCILIATION_HISTORY, KEY_RECONCILIATION_UPLOAD_GSDK_UPLOADSTATUS, RECONCILIATION_TABLE_COLUMN_KEY_RECONCILIATION_UPLOAD_GSDK_UPLOADSTATUS);
                        addColumn(sqLiteDatabase, TABLE_RECONCILIATION_HISTORY, KEY_RECONCILIATION_TIME, RECONCILIATION_TABLE_COLUMN_KEY_RECONCILIATION_TIME);
                        addColumn(sqLiteDatabase, TABLE_RECONCILIATION_HISTORY, KEY_TERMINAL_ID, RECONCILIATION_TABLE_COLUMN_KEY_TERMINAL_ID);
                        addColumn(sqLiteDatabase, TABLE_RECONCILIATION_HISTORY, KEY_MERCHANT_ID, RECONCILIATION_TABLE_COLUMN_KEY_MERCHANT_ID);
                    }
                    // Adds the three custom data columns that addCardTransaction and both card
                    // readers use. Without them, those reads and writes fail at the column lookup
                    // or the insert.
                    if(oldVersion<=29){
                        addColumn(sqLiteDatabase, TABLE_CARD_TRANSACTION_HISTORY, KEY_GSDK_CUSTOM_DATA_1, CARD_TRANSACTION_TABLE_COLUMN_KEY_CUSTOM_FIELD1);
                        addColumn(sqLiteDatabase, TABLE_CARD_TRANSACTION_HISTORY, KEY_GSDK_CUSTOM_DATA_2, CARD_TRANSACTION_TABLE_COLUMN_KEY_CUSTOM_FIELD2);
                        addColumn(sqLiteDatabase, TABLE_CARD_TRANSACTION_HISTORY, KEY_GSDK_CUSTOM_DATA_3, CARD_TRANSACTION_TABLE_COLUMN_KEY_CUSTOM_FIELD3);
                    }
                    // Logged at error level under a literal tag, even on success.
                    Log.e("DatabaseAdapter", "Column Updated");
                }
            } catch (SQLException sqlException) {
                // The error is logged and rethrown, so SQLiteOpenHelper rolls back and does not
                // store the new version; the upgrade is tried again on the next open.
                Log.e("DatabaseAdapter", "Column Updation Failed");
                sqlException.printStackTrace();
                throw sqlException;
            }

        }
    }

    /**
     * Synchronized, so two threads calling at once cannot construct two instances or open the
     * database twice. The context passed in on later calls is ignored.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (mInstance == null) {
            // Only the application context is kept, so the singleton holds no reference to the
            // caller's Activity or any other short-lived context.
            mInstance = new DatabaseManager(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * The open helper is kept alongside the database handle it produced.
     */
    private DatabaseOpenHelper databaseHandler;

    /**
     * This is the log tag for the insert methods and getFailedCardTransactions. It is also read by
     * the helper's constructor.
     */
    private static String TAG="DatabaseHandler";
    /**
     * This single writable handle is used by every data method and is not closed anywhere in this
     * class.
     */
    SQLiteDatabase database;

    /**
     * Private, so instances come only from getInstance. getWritableDatabase runs onCreate or
     * onUpgrade here and can throw, for example when onUpgrade rethrows. The exception then leaves
     * mInstance null, so the next getInstance call tries again.
     */
    private DatabaseManager(Context context) {
        databaseHandler = new DatabaseOpenHelper(context);
        database = databaseHandler.getWritableDatabase();
    }
    /**
     * Maps every DTO field except id and the gsdk upload status into one row, matching columns by
     * name. The result is the new row id on success, -1 when SQLiteDatabase.insert fails (for
     * example on a duplicate RRN), or 0 when anything throws before the insert.
     */
    public long addCardTransaction(CardTransactionDetails cardTransaction){
        long responseCode = 0;
        try {
            ContentValues values = new ContentValues();
            Log.i(TAG, "Inside addTransactionData ");
            values.put(DatabaseOpenHelper.KEY_TRXN_REQ_DATE_TIME, cardTransaction.getTransactionRequestDate_Time());
            values.put(DatabaseOpenHelper.KEY_TRXN_REQ_DATE_TIME_FOR_DISPALY,cardTransaction.getTransactionRequestDate_Time_For_Dispaly());
            values.put(DatabaseOpenHelper.KEY_TRXN_REMARK, cardTransaction.getRemark());
            values.put(DatabaseOpenHelper.KEY_BANK_ID, cardTransaction.getBankID());
            values.put(DatabaseOpenHelper.KEY_MERCHANT_ID, cardTransaction.getMerchantId());
            values.put(DatabaseOpenHelper.KEY_TERMINAL_ID, cardTransaction.getTerminalId());
            values.put(DatabaseOpenHelper.KEY_MCC, cardTransaction.getMerchantCategoryCode());
            values.put(DatabaseOpenHelper.KEY_STAN, cardTransaction.getSTAN());
            values.put(DatabaseOpenHelper.KEY_SOFTWARE_VERSION, cardTransaction.getSoftwareVersion());
            values.put(DatabaseOpenHelper.KEY_RRN, cardTransaction.getRRN());
            values.put(DatabaseOpenHelper.KEY_CARD_SCHEME_ID, cardTransaction.getSchemeId());
            values.put(DatabaseOpenHelper.KEY_TRANSACTION_TYPE, cardTransaction.getTransactionType());
            values.put(DatabaseOpenHelper.KEY_CARD_NUMBER, cardTransaction.getCardNumber());
            values.put(DatabaseOpenHelper.KEY_EXPIRY_DATE, cardTransaction.getExpiryDate());
            values.put(DatabaseOpenHelper.KEY_TRANSACTION_AMOUNT, cardTransaction.getTransactionAmount());
            values.put(DatabaseOpenHelper.KEY_CARD_HOLDER_VERIFICATION_METHOD, cardTransaction.getVerificationMethod());
            values.put(DatabaseOpenHelper.KEY_AUTH_RESPONSE_CODE, cardTransaction.getAuthResponse());
            values.put(DatabaseOpenHelper.KEY_TRXN_RESP_DATE_TIME, cardTransaction.getTransactionResponseDate_Time());
            values.put(DatabaseOpenHelper.KEY_TERMINAL_SERIAL_NUMBER, cardTransaction.getSerialNumber());
            values.put(DatabaseOpenHelper.KEY_POS_ENTRY_MODE, cardTransaction.getPOSEntryMode());
            values.put(DatabaseOpenHelper.KEY_Response_Code, cardTransaction.getResponseCode());
            values.put(DatabaseOpenHelper.KEY_AID, cardTransaction.getAID());
            values.put(DatabaseOpenHelper.KEY_TVR, cardTransaction.getTVR());
            values.put(DatabaseOpenHelper.KEY_TSI, cardTransaction.getTSI());
            values.put(DatabaseOpenHelper.KEY_Crypt_Result, cardTransaction.getCryptResult());
            values.put(DatabaseOpenHelper.KEY_CVR, cardTransaction.getCVR());
            values.put(DatabaseOpenHelper.KEY_Application_Crypt, cardTransaction.getApplicationCrypt());
            values.put(DatabaseOpenHelper.KEY_Card_Scheme_Label_Name, cardTransaction.getLabelName());
            values.put(DatabaseOpenHelper.KEY_POS_Service_Code, cardTransaction.getPOSServiceCode());
            values.put(DatabaseOpenHelper.KEY_Function_Code, cardTransaction.getFunctionCode());
            values.put(DatabaseOpenHelper.KEY_Message_Reason_Code, cardTransaction.getMessageReasonCode());
            values.put(DatabaseOpenHelper.KEY_CUSTOMER_EMAIL_ID, cardTransaction.getCustomerEmailId());
            values.put(DatabaseOpenHelper.KEY_CUSTOMER_PHONE_NUMBER, cardTransaction.getCustomerPhoneNumber());
            values.put(DatabaseOpenHelper.KEY_TRANSACTION_MERCHANT_PING_BUFFER,cardTransaction.getTransactionPingMerchantBuffer());
            values.put(DatabaseOpenHelper.KEY_TRANSACTION_PING_BUFFER,cardTransaction.getTransactionPingBuffer());
            values.put(DatabaseOpenHelper.KEY_CUSTOMER_SIGNATURE_BUFFER, cardTransaction.getCustomerSignature());
            values.put(DatabaseOpenHelper.KEY_PING_UPLOAD_STATUS, cardTransaction.getPingUploadStatus());
            values.put(DatabaseOpenHelper.KEY_HOST_BUFFER, cardTransaction.getHostBuffer());
            values.put(DatabaseOpenHelper.KEY_TERMINAL_BUFFER, cardTransaction.getTermialBuffer());
            values.put(DatabaseOpenHelper.KEY_CARD_CUSTOMER_DETAILS, cardTransaction.getCustomerDetails());
            values.put(DatabaseOpenHelper.KEY_RESPONSE_BUFFER, cardTransaction.getResponseBuffer());
            values.put(DatabaseOpenHelper.KEY_CARD_SYSTEM_TIME,cardTransaction.getSystemTime());
            values.put(DatabaseOpenHelper.KEY_CARD_TIPS_AMOUNT,cardTransaction.getTipAmount());
            values.put(DatabaseOpenHelper.KEY_KERNAL_ID,cardTransaction.getKernalID());
            values.put(DatabaseOpenHelper.KEY_FPAN,cardTransaction.getFPAN());
            values.put(DatabaseOpenHelper.KEY_PAR,cardTransaction.getPAR());
            values.put(DatabaseOpenHelper.KEY_GSDK_TID,cardTransaction.getGsdkTid());
            values.put(DatabaseOpenHelper.KEY_GSDK_MID,cardTransaction.getGsdkMid());
            // Without CustomData the three custom columns are left NULL. The readers treat NULL
            // and empty text alike when deciding whether to rebuild CustomData.
            if (cardTransaction.getCustomData() != null) {
                values.put(DatabaseOpenHelper.KEY_GSDK_CUSTOM_DATA_1, cardTransaction.getCustomData().getCustomField1());
                values.put(DatabaseOpenHelper.KEY_GSDK_CUSTOM_DATA_2, cardTransaction.getCustomData().getCustomField2());
                values.put(DatabaseOpenHelper.KEY_GSDK_CUSTOM_DATA_3, cardTransaction.getCustomData().getCustomField3());
            }
            values.put(DatabaseOpenHelper.KEY_IS_APPROVED_TRANSACTION,cardTransaction.getIsApproved());
            values.put(DatabaseOpenHelper.KEY_CARD_RECONCILIATION_ID,cardTransaction.getReconciliationId());
            values.put(DatabaseOpenHelper.KEY_CARD_PRODUCT_NAME_ARB,cardTransaction.getCardProductNameArb());

            // insert catches SQL errors itself and returns -1, so a constraint failure reaches the
            // caller as -1 rather than through the catch below.
            responseCode = database.insert(DatabaseOpenHelper.TABLE_CARD_TRANSACTION_HISTORY, null, values);
        }catch (Throwable err){
            err.printStackTrace();
        }
        return responseCode;
    }
    /**
     * Returns every card row whose gsdkCardUploadStatus is 0, in no set order, as fully populated
     * DTOs, including the display time, reconciliation id and product name. An empty table gives
     * an empty list.
     */
    public List<CardTransactionDetails>getFailedCardTransactions(){
        Cursor cursor=null;
        List<CardTransactionDetails> cardDetailsList = new ArrayList<>();
        // The status is passed as the bind argument "0". SQLite's INTEGER affinity on the column
        // makes it compare equal to a stored 0.
        try {
            //query data
            cursor = database.query(DatabaseOpenHelper.TABLE_CARD_TRANSACTION_HISTORY, new String[]{"*"}, DatabaseOpenHelper.KEY_CARD_GSDK_UPLOADSTATUS +" =? ", new String[]{"0"},
                    null, null, null);

            LogHelper.logInfo(TAG,"TOTAL FAILED  CARD RECORDS "+cursor.getCount());
            // moveToFirst is false for an empty result, so the do-while body runs only when at
            // least one row exists.
            if (cursor.moveToFirst()) {
                do {
                    CardTransactionDetails cardTransaction = new CardTransactionDetails();

                    cardTransaction.setCustomerEmailId(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_CUSTOMER_EMAIL_ID)));
                    cardTransaction.setCustomerPhoneNumber(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_CUSTOMER_PHONE_NUMBER)));
                    // Rows inserted by addCardTransaction never set id, so this reads a NULL
                    // column through getInt.
                    cardTransaction.set_id(cursor.getInt(cursor.getColumnIndex(DatabaseOpenHelper.KEY_ID)));
                    cardTransaction.setTransactionPingMerchantBuffer(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_TRANSACTION_MERCHANT_PING_BUFFER)));
                    cardTransaction.setTransactionPingBuffer(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_TRANSACTION_PING_BUFFER)));
                    cardTransaction.setTransactionRequestDate_Time(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_TRXN_REQ_DATE_TIME)));
                    cardTransaction.setTransactionRequestDate_Time_For_Dispaly(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_TRXN_REQ_DATE_TIME_FOR_DISPALY)));
                    cardTransaction.setBankID(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_BANK_ID)));
                    cardTransaction.setMerchantId(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_MERCHANT_ID)));
                    cardTransaction.setMerchantCategoryCode(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_MCC)));
                    cardTransaction.setTerminalId(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_TERMINAL_ID)));
                    cardTransaction.setSoftwareVersion(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_SOFTWARE_VERSION)));
                    cardTransaction.setSTAN(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_STAN)));
                    cardTransaction.setRRN(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_RRN)));
                    cardTransaction.setSchemeId(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_CARD_SCHEME_ID)));
                    cardTransaction.setTransactionType(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_TRANSACTION_TYPE)));
                    cardTransaction.setCardNumber(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_CARD_NUMBER)));
                    cardTransaction.setExpiryDate(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_EXPIRY_DATE)));
                    cardTransaction.setTransactionAmount(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_TRANSACTION_AMOUNT)));
                    cardTransaction.setVerificationMethod(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_CARD_HOLDER_VERIFICATION_METHOD)));
                    cardTransaction.setAuthResponse(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_AUTH_RESPONSE_CODE)));
                    cardTransaction.setTransactionResponseDate_Time(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_TRXN_RESP_DATE_TIME)));
                    cardTransaction.setSerialNumber(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_TERMINAL_SERIAL_NUMBER)));
                    cardTransaction.setPOSEntryMode(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_POS_ENTRY_MODE)));
                    cardTransaction.setResponseCode(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_Response_Code)));
                    cardTransaction.setAID(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_AID)));
                    cardTransaction.setTVR(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_TVR)));
                    cardTransaction.setTSI(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_TSI)));
                    cardTransaction.setCryptResult(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_Crypt_Result)));
                    cardTransaction.setCVR(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_CVR)));
                    cardTransaction.setApplicationCrypt(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_Application_Crypt)));
                    cardTransaction.setLabelName(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_Card_Scheme_Label_Name)));
                    cardTransaction.setPOSServiceCode(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_POS_Service_Code)));
                    cardTransaction.setFunctionCode(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_Function_Code)));
                    cardTransaction.setCustomerSignature(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_CUSTOMER_SIGNATURE_BUFFER)));
                    cardTransaction.setMessageReasonCode(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_Message_Reason_Code)));
                    cardTransaction.setPingUploadStatus(cursor.getInt(cursor.getColumnIndex(DatabaseOpenHelper.KEY_PING_UPLOAD_STATUS)));
                    cardTransaction.setCustomerDetails(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_CARD_CUSTOMER_DETAILS)));
                    cardTransaction.setResponseBuffer(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_RESPONSE_BUFFER)));
                    cardTransaction.setGsdkPingUploadedStatus(cursor.getInt(cursor.getColumnIndex(DatabaseOpenHelper.KEY_CARD_GSDK_UPLOADSTATUS)));
                    cardTransaction.setIsApproved(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_IS_APPROVED_TRANSACTION)));
                    cardTransaction.setKernalID(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_KERNAL_ID)));
                    cardTransaction.setFPAN(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_FPAN)));
                    cardTransaction.setPAR(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_PAR)));
                    cardTransaction.setGsdkMid(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_GSDK_MID)));
                    cardTransaction.setGsdkTid(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_GSDK_TID)));
                    // A column missing from the table makes getColumnIndex return -1 and the read
                    // throw. The catch below then returns only the rows built so far.
                    String gsdkData1= cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_GSDK_CUSTOM_DATA_1));
                    String gsdkData2=cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_GSDK_CUSTOM_DATA_2));
                    String gsdkData3=cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_GSDK_CUSTOM_DATA_3));
                    // CustomData is rebuilt when any one field holds non-empty text. For example,
                    // (null, "", "x") gives CustomData(null, "", "x"), while (null, "", "") leaves
                    // it null. This matches addCardTransaction, which writes nothing when
                    // CustomData is null.
                    if ((gsdkData1!=null && !gsdkData1.equals(""))||(gsdkData2!=null && !gsdkData2.equals(""))||(gsdkData3!=null && !gsdkData3.equals(""))) {
                        cardTransaction.setCustomData(new CustomData(gsdkData1,gsdkData2,gsdkData3));
                    } else {
                        cardTransaction.setCustomData(null);
                    }
                    cardTransaction.setReconciliationId(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_CARD_RECONCILIATION_ID)));
                    cardTransaction.setCardProductNameArb(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_CARD_PRODUCT_NAME_ARB)));
                    cardDetailsList.add(cardTransaction);

                } while (cursor.moveToNext());
                LogHelper.logInfo(TAG,"Object in List "+cardDetailsList.size());
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        finally {
            if(cursor!=null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return  cardDetailsList;
    }
    /**
     * Returns reconciliation rows whose gsdk upload status is 0, with the extra fields filled in
     * (terminal, merchant, reconciliation id, time). It synchronizes on the DatabaseManager
     * instance, unlike the other readers.
     */
    public synchronized List<ReconciliationRecord> getGsdkFailedReconciliations(){
        // The status is embedded as a literal rather than bound, and this same string is the query
        // actually run.
        String failedQuery ="SELECT * FROM "+DatabaseManager.DatabaseOpenHelper.TABLE_RECONCILIATION_HISTORY + " WHERE "+DatabaseManager.DatabaseOpenHelper.KEY_RECONCILIATION_UPLOAD_GSDK_UPLOADSTATUS + " = 0";
        LogHelper.logInfo(TAG, "GET  REC PING UPLOAD FAILED COUNT QUERY " + failedQuery);
        List<ReconciliationRecord> reconciliationRecordPingList = new ArrayList<>();
        Cursor cursor=null;
        try {
            cursor = database.rawQuery(failedQuery,null);
            LogHelper.logInfo(TAG,"TOTAL FAILED  CARD RECORDS "+cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    ReconciliationRecord reconciliationRecord = new ReconciliationRecord();
                    // The DTO's _id comes from RecId, which is the key
                    // markReconciliationGsdkUploaded and the other reconciliation mark methods
                    // match on.
                    reconciliationRecord.set_id(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_RECONCILIATION_ID)));
                    reconciliationRecord.setReconciliationPingStatus(cursor.getInt(cursor.getColumnIndex(DatabaseOpenHelper.KEY_RECONCILIATION_UPLOAD_STATUS)));
                    reconciliationRecord.setMerchantInfo(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_RECONCILIATION_MERCHANT_DETAILS)));
                    reconciliationRecord.setReconciliationSendBuffer(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_RECONCILIATION_BUFFER)));
                    reconciliationRecord.setGsdkReconciliationPingUploadStatus(cursor.getInt(cursor.getColumnIndex(DatabaseOpenHelper.KEY_RECONCILIATION_UPLOAD_GSDK_UPLOADSTATUS)));
                    reconciliationRecord.setTerminalId(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_TERMINAL_ID)));
                    reconciliationRecord.setMerchantId(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_MERCHANT_ID)));
                    // RecconciliationId goes into the DTO's reconciliation id, separate from _id
                    // above.
                    reconciliationRecord.setReconciliationId(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_RECONCILIATION_GID)));
                    reconciliationRecord.setReconciliationTime(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_RECONCILIATION_TIME)));
                    reconciliationRecordPingList.add(reconciliationRecord);
                    LogHelper.logInfo(TAG, "New REC Record ID                 " + reconciliationRecord.get_id());
                    LogHelper.logInfo(TAG, "New REC  Upload Status            " + reconciliationRecord.getReconciliationPingStatus());
                    LogHelper.logInfo(TAG, "New  REC UPDATED Merc             " + reconciliationRecord.getMerchantInfo());
                } while (cursor.moveToNext());
                LogHelper.logInfo(TAG, "Object in List " + reconciliationRecordPingList.size());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        finally {
            if(cursor!=null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        return reconciliationRecordPingList;
    }
    /**
     * Returns reconciliation rows whose main upload status is 0. Only four fields are read (RecId,
     * status, merchant details and buffer), so the terminal, merchant id, reconciliation id and
     * time stay at the DTO's own defaults.
     */
    public List<ReconciliationRecord> getFailedReconciliations() {
        String failedQuery ="SELECT * FROM "+DatabaseOpenHelper.TABLE_RECONCILIATION_HISTORY + " WHERE "+DatabaseOpenHelper.KEY_RECONCILIATION_UPLOAD_STATUS + " = 0";
        LogHelper.logInfo(adapterTag, "GET  REC PING UPLOAD FAILED COUNT QUERY " + failedQuery);
        List<ReconciliationRecord> reconciliationRecordPingList = new ArrayList<>();
        Cursor cursor=null;
        try {
            cursor = database.rawQuery(failedQuery,null);
            LogHelper.logInfo(adapterTag,"TOTAL FAILED  CARD RECORDS "+cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    ReconciliationRecord reconciliationRecord = new ReconciliationRecord();
                    reconciliationRecord.set_id(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_RECONCILIATION_ID)));
                    reconciliationRecord.setReconciliationPingStatus(cursor.getInt(cursor.getColumnIndex(DatabaseOpenHelper.KEY_RECONCILIATION_UPLOAD_STATUS)));
                    reconciliationRecord.setMerchantInfo(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_RECONCILIATION_MERCHANT_DETAILS)));
                    reconciliationRecord.setReconciliationSendBuffer(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_RECONCILIATION_BUFFER)));
                    reconciliationRecordPingList.add(reconciliationRecord);
                    LogHelper.logInfo(adapterTag, "New REC Record ID                 " + reconciliationRecord.get_id());
                    LogHelper.logInfo(adapterTag, "New REC  Upload Status            " + reconciliationRecord.getReconciliationPingStatus());
                    LogHelper.logInfo(adapterTag, "New  REC UPDATED Merc             " + reconciliationRecord.getMerchantInfo());
                } while (cursor.moveToNext());
                LogHelper.logInfo(adapterTag, "Object in List " + reconciliationRecordPingList.size());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        finally {
            if(cursor!=null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        return reconciliationRecordPingList;
    }
    /**
     * Like getFailedCardTransactions, but filters on PingUploadStatus and reads fewer columns. The
     * display time, gsdk status, reconciliation id and Arabic product name are not set on the
     * returned DTOs.
     */
    public List<CardTransactionDetails> getFailedCardPings() {

        Cursor cursor=null;
        // This string is only logged. The rows come from the parameterized query on
        // TABLE_CARD_TRANSACTION_HISTORY below.
        String failedQuery ="SELECT * FROM TransactionHistory WHERE "+DatabaseOpenHelper.KEY_PING_UPLOAD_STATUS + " = 0";
        LogHelper.logInfo(adapterTag, "GET  CARD PING UPLOAD FAILED COUNT QUERY " + failedQuery);
        List<CardTransactionDetails> cardDetailsList = new ArrayList<>();
        try {
            //query data

            cursor = database.query(DatabaseOpenHelper.TABLE_CARD_TRANSACTION_HISTORY, new String[]{"*"}, DatabaseOpenHelper.KEY_PING_UPLOAD_STATUS+" =? ", new String[]{"0"},
                    null, null, null);

            // The count is logged before the rows are read, so it shows the full match count even
            // if mapping later stops early.
            LogHelper.logInfo(adapterTag,"TOTAL FAILED  CARD RECORDS "+cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    CardTransactionDetails cardTransaction = new CardTransactionDetails();

                    cardTransaction.setCustomerEmailId(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_CUSTOMER_EMAIL_ID)));
                    cardTransaction.setCustomerPhoneNumber(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_CUSTOMER_PHONE_NUMBER)));
                    cardTransaction.set_id(cursor.getInt(cursor.getColumnIndex(DatabaseOpenHelper.KEY_ID)));
                    cardTransaction.setTransactionPingMerchantBuffer(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_TRANSACTION_MERCHANT_PING_BUFFER)));
                    cardTransaction.setTransactionPingBuffer(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_TRANSACTION_PING_BUFFER)));
                    cardTransaction.setTransactionRequestDate_Time(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_TRXN_REQ_DATE_TIME)));
                    cardTransaction.setBankID(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_BANK_ID)));
                    cardTransaction.setMerchantId(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_MERCHANT_ID)));
                    cardTransaction.setMerchantCategoryCode(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_MCC)));
                    cardTransaction.setTerminalId(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_TERMINAL_ID)));
                    cardTransaction.setSoftwareVersion(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_SOFTWARE_VERSION)));
                    cardTransaction.setSTAN(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_STAN)));
                    cardTransaction.setRRN(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_RRN)));
                    cardTransaction.setSchemeId(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_CARD_SCHEME_ID)));
                    cardTransaction.setTransactionType(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_TRANSACTION_TYPE)));
                    cardTransaction.setCardNumber(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_CARD_NUMBER)));
                    cardTransaction.setExpiryDate(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_EXPIRY_DATE)));
                    cardTransaction.setTransactionAmount(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_TRANSACTION_AMOUNT)));
                    cardTransaction.setVerificationMethod(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_CARD_HOLDER_VERIFICATION_METHOD)));
                    cardTransaction.setAuthResponse(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_AUTH_RESPONSE_CODE)));
                    cardTransaction.setTransactionResponseDate_Time(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_TRXN_RESP_DATE_TIME)));
                    cardTransaction.setSerialNumber(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_TERMINAL_SERIAL_NUMBER)));
                    cardTransaction.setPOSEntryMode(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_POS_ENTRY_MODE)));
                    cardTransaction.setResponseCode(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_Response_Code)));
                    cardTransaction.setAID(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_AID)));
                    cardTransaction.setTVR(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_TVR)));
                    cardTransaction.setTSI(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_TSI)));
                    cardTransaction.setCryptResult(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_Crypt_Result)));
                    cardTransaction.setCVR(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_CVR)));
                    cardTransaction.setApplicationCrypt(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_Application_Crypt)));
                    cardTransaction.setLabelName(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_Card_Scheme_Label_Name)));
                    cardTransaction.setPOSServiceCode(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_POS_Service_Code)));
                    cardTransaction.setFunctionCode(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_Function_Code)));
                    cardTransaction.setCustomerSignature(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_CUSTOMER_SIGNATURE_BUFFER)));
                    cardTransaction.setMessageReasonCode(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_Message_Reason_Code)));
                    cardTransaction.setPingUploadStatus(cursor.getInt(cursor.getColumnIndex(DatabaseOpenHelper.KEY_PING_UPLOAD_STATUS)));
                    cardTransaction.setCustomerDetails(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_CARD_CUSTOMER_DETAILS)));
                    cardTransaction.setResponseBuffer(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_RESPONSE_BUFFER)));
                    // KernalID, FPAN, PAR and the gsdk ids are read here too, so this method also
                    // needs the version 27 to 29 columns to be present.
                    cardTransaction.setKernalID(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_KERNAL_ID)));
                    cardTransaction.setFPAN(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_FPAN)));
                    cardTransaction.setPAR(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_PAR)));
                    cardTransaction.setGsdkTid(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_GSDK_TID)));
                    cardTransaction.setGsdkMid(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_GSDK_MID)));
                    String gsdkData1= cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_GSDK_CUSTOM_DATA_1));
                    String gsdkData2=cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_GSDK_CUSTOM_DATA_2));
                    String gsdkData3=cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_GSDK_CUSTOM_DATA_3));
                    if ((gsdkData1!=null && !gsdkData1.equals(""))||(gsdkData2!=null && !gsdkData2.equals(""))||(gsdkData3!=null && !gsdkData3.equals(""))) {
                        cardTransaction.setCustomData(new CustomData(gsdkData1,gsdkData2,gsdkData3));
                    } else {
                        cardTransaction.setCustomData(null);
                    }
                    cardTransaction.setIsApproved(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_IS_APPROVED_TRANSACTION)));
                    cardDetailsList.add(cardTransaction);

                } while (cursor.moveToNext());
                LogHelper.logInfo(adapterTag,"Object in List "+cardDetailsList.size());
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        finally {
            if(cursor!=null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return  cardDetailsList;
    }
    /**
     * Returns raw buffer rows whose upload status is 0. Rows inserted without a status start at 2,
     * so they appear here only after resetLostTransactions or markRawBufferFailed sets them to 0.
     */
    public List<AppUploadInfo> getFailedRawBuffers() {
        // Built for the log line only. The cursor itself comes from the bound query below, which
        // applies the same filter.
        String failedQuery ="SELECT * FROM "+DatabaseOpenHelper.TABLE_RAW_BUFFER_HISTORY + " WHERE "+DatabaseOpenHelper.KEY_RAW_BUFFER_UPLOAD_STATUS + " = 0";
        LogHelper.logInfo(adapterTag, "GET  RAW BUFFER PING UPLOAD FAILED COUNT QUERY " + failedQuery);
        List<AppUploadInfo> rawBufferList = new ArrayList<>();
        Cursor cursor=null;
        try {
            //query data
            cursor = database.query(DatabaseOpenHelper.TABLE_RAW_BUFFER_HISTORY, new String[]{"*"}, DatabaseOpenHelper.KEY_RAW_BUFFER_UPLOAD_STATUS+" =? ", new String[]{"0"},
                    null, null, null);

            LogHelper.logInfo(adapterTag,"TOTAL FAILED  RAW BUFFER RECORDS "+cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    AppUploadInfo rawBuffer = new AppUploadInfo();
                    rawBuffer.setUserId(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_USER_ID)));
                    rawBuffer.setTerminalId(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_TERMINAL_ID)));
                    rawBuffer.setUploadStatus(cursor.getInt(cursor.getColumnIndex(DatabaseOpenHelper.KEY_RAW_BUFFER_UPLOAD_STATUS)));
                    rawBuffer.setDateTime(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_RAW_BUFFER_DATE_TIME)));
                    rawBuffer.setApkVersion(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_APK_VERSION)));
                    rawBuffer.setBuffer(cursor.getString(cursor.getColumnIndex(DatabaseOpenHelper.KEY_RAW_BUFFER)));
                    rawBufferList.add(rawBuffer);
                } while (cursor.moveToNext());
                LogHelper.logInfo(adapterTag,"Object in List "+rawBufferList.size());
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        finally {
            if(cursor!=null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return  rawBufferList;
    }
    /**
     * Counts every card row whatever its status, by running SELECT * and taking the cursor's row
     * count.
     */
    public int getCardTransactionCount(){
        int recordCount=0;
        Cursor cursor=null;
        String failedQuery ="SELECT * FROM "+DatabaseOpenHelper.TABLE_CARD_TRANSACTION_HISTORY;
        LogHelper.logInfo(adapterTag, "GET RECORD COUNT QUERY -> " + failedQuery);
        // There is no try block here, so, unlike the other methods, a database failure propagates
        // to the caller.
        cursor = database.rawQuery(failedQuery,null);
        recordCount = cursor.getCount();
        cursor.close();
        return recordCount;
    }
    /**
     * Sets gsdkCardUploadStatus to 1 for the row with this RRN, which drops it from
     * getFailedCardTransactions. The number of rows changed is discarded, so an unknown RRN passes
     * silently.
     */
    public void markCardUploaded(String transactionReference){
        try {
                ContentValues values = new ContentValues();
                values.put(DatabaseOpenHelper.KEY_CARD_GSDK_UPLOADSTATUS, 1);
                // String.valueOf turns a null reference into the text "null", so a null argument
                // matches only a row whose RRN is literally that text.
                database.update(DatabaseOpenHelper.TABLE_CARD_TRANSACTION_HISTORY, values, DatabaseOpenHelper.KEY_RRN + " =? ", new String[]{String.valueOf(transactionReference)});
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
    /**
     * Sets PingUploadStatus to 0 for the row with this RRN, so getFailedCardPings returns it
     * again. Because RRN is the primary key, at most one row changes.
     */
    public void markCardPingFailed(String transactionReference){
        try {
            ContentValues values = new ContentValues();
            values.put(DatabaseOpenHelper.KEY_PING_UPLOAD_STATUS, 0);

            database.update(DatabaseOpenHelper.TABLE_CARD_TRANSACTION_HISTORY, values, DatabaseOpenHelper.KEY_RRN + " =? ", new String[]{String.valueOf(transactionReference)});
        }catch (Throwable e){
            e.printStackTrace();
        }

    }
    /**
     * Sets PingUploadStatus to 1, which removes the row from getFailedCardPings. This is the
     * counterpart of markCardPingFailed.
     */
    public void markCardPingUploaded(String transactionReference){
        try {
            ContentValues values = new ContentValues();
            values.put(DatabaseOpenHelper.KEY_PING_UPLOAD_STATUS, 1);
            database.update(DatabaseOpenHelper.TABLE_CARD_TRANSACTION_HISTORY, values, DatabaseOpenHelper.KEY_RRN + " =? ", new String[]{String.valueOf(transactionReference)});
        }catch (Throwable e){
            e.printStackTrace();
        }

    }
    /**
     * After this runs, rows left at 2 in any of the five status columns are picked up by the
     * getFailed queries that filter on 0. The card gsdk and reconciliation gsdk statuses are not
     * touched.
     */
    public void resetLostTransactions(){
        Log.e("Lost transaction", "updated");
            // Set every upload status of 2 back to 0 in all tables
            try {
                ContentValues values = new ContentValues();
                values.put(DatabaseOpenHelper.KEY_PING_UPLOAD_STATUS, 0);
                // The updates run one after another without a transaction. If one throws, the
                // catch skips the remaining tables while the earlier updates stay applied.
                database.update(DatabaseOpenHelper.TABLE_CARD_TRANSACTION_HISTORY, values, DatabaseOpenHelper.KEY_PING_UPLOAD_STATUS+ " =2" , null);

                ContentValues values1 = new ContentValues();
                values1.put(DatabaseOpenHelper.KEY_CASH_PING_UPLOAD_STATUS, 0);
                database.update(DatabaseOpenHelper.TABLE_CASH_TRANSACTION_HISTORY, values1, DatabaseOpenHelper.KEY_CASH_PING_UPLOAD_STATUS+ " =2" , null);

                ContentValues values2 = new ContentValues();
                values2.put(DatabaseOpenHelper.KEY_RECONCILIATION_UPLOAD_STATUS, 0);
                database.update(DatabaseOpenHelper.TABLE_RECONCILIATION_HISTORY, values2, DatabaseOpenHelper.KEY_RECONCILIATION_UPLOAD_STATUS+ " =2" , null);

                ContentValues values3 = new ContentValues();
                values3.put(DatabaseOpenHelper.KEY_CASH_DRAWER_UPLOAD_STATUS, 0);

                // This status column is TEXT. SQLite applies text affinity to the literal 2, so
                // rows holding '2' match, and the 0 written back is stored as '0'.
                database.update(DatabaseOpenHelper.TABLE_CASH_DRAWER_HISTORY, values3, DatabaseOpenHelper.KEY_CASH_DRAWER_UPLOAD_STATUS+ " =2" , null);
                ContentValues values4 = new ContentValues();
                values4.put(DatabaseOpenHelper.KEY_RAW_BUFFER_UPLOAD_STATUS, 0);

                // Raw buffer rows get status 2 by default, so those inserted without an explicit
                // status become 0 here.
                database.update(DatabaseOpenHelper.TABLE_RAW_BUFFER_HISTORY, values4, DatabaseOpenHelper.KEY_RAW_BUFFER_UPLOAD_STATUS+ " =2" , null);

            }catch (Throwable e){
                e.printStackTrace();
            }
    }
    /**
     * Matches on dateAndTime, which is not a key. Every raw buffer row sharing that timestamp text
     * is set back to 0, not just one.
     */
    public void markRawBufferFailed(String dateTime){
        try {
            ContentValues values = new ContentValues();
            values.put(DatabaseOpenHelper.KEY_RAW_BUFFER_UPLOAD_STATUS, 0);

            database.update(DatabaseOpenHelper.TABLE_RAW_BUFFER_HISTORY, values, DatabaseOpenHelper.KEY_RAW_BUFFER_DATE_TIME + " =? ", new String[]{String.valueOf(dateTime)});
        }catch (Throwable e){
            e.printStackTrace();
        }

    }
    /**
     * Sets status 1 for every row whose dateAndTime equals the argument. Two buffers saved with
     * the same timestamp are marked together.
     */
    public void markRawBufferUploaded(String dateTime){
        try {
            ContentValues values = new ContentValues();
            values.put(DatabaseOpenHelper.KEY_RAW_BUFFER_UPLOAD_STATUS, 1);
            database.update(DatabaseOpenHelper.TABLE_RAW_BUFFER_HISTORY, values, DatabaseOpenHelper.KEY_RAW_BUFFER_DATE_TIME + " =? ", new String[]{String.valueOf(dateTime)});
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    /**
     * Sets the gsdk status to 1 for all rows with this RecId, removing them from
     * getGsdkFailedReconciliations. The table has no key, so several rows can change.
     */
    public void markReconciliationGsdkUploaded(String recId){
            try {
                ContentValues values = new ContentValues();
                values.put(DatabaseOpenHelper.KEY_RECONCILIATION_UPLOAD_GSDK_UPLOADSTATUS, 1);
                database.update(DatabaseOpenHelper.TABLE_RECONCILIATION_HISTORY, values, DatabaseOpenHelper.KEY_RECONCILIATION_ID + " =? ", new String[]{String.valueOf(recId)});
            }catch (Throwable e){
                e.printStackTrace();
            }

    }
    /**
     * Sets the main upload status to 0 for all rows with this RecId, so getFailedReconciliations
     * returns them again.
     */
    public void markReconciliationFailed(String recId){
        Log.e("cash trx update", "to fail as 0");
        try {
            ContentValues values = new ContentValues();
            values.put(DatabaseOpenHelper.KEY_RECONCILIATION_UPLOAD_STATUS, 0);
            database.update(DatabaseOpenHelper.TABLE_RECONCILIATION_HISTORY, values, DatabaseOpenHelper.KEY_RECONCILIATION_ID + " =? ", new String[]{String.valueOf(recId)});
        }catch (Throwable e){
            e.printStackTrace();
        }

    }
    /**
     * Sets the main upload status to 1 for all rows with this RecId, which drops them from
     * getFailedReconciliations. The gsdk status is left unchanged.
     */
    public void markReconciliationUploaded(String recId){
        try {
            ContentValues values = new ContentValues();
            values.put(DatabaseOpenHelper.KEY_RECONCILIATION_UPLOAD_STATUS, 1);
            database.update(DatabaseOpenHelper.TABLE_RECONCILIATION_HISTORY, values, DatabaseOpenHelper.KEY_RECONCILIATION_ID + " =? ", new String[]{String.valueOf(recId)});
        }catch (Throwable e){
            e.printStackTrace();
        }

    }
    /**
     * Inserts one raw buffer row, with the buffer text as its key. The result is the new row id,
     * or -1 when the insert fails or any field access throws.
     */
    public long addRawBuffer(AppUploadInfo appUploadInfo){
        long responseCode = 0;
        try {
            ContentValues values = new ContentValues();
            Log.i(TAG, "Inside add raw buffer");
            values.put(DatabaseOpenHelper.KEY_USER_ID, appUploadInfo.getUserId());
            values.put(DatabaseOpenHelper.KEY_APK_VERSION,appUploadInfo.getApkVersion());
            values.put(DatabaseOpenHelper.KEY_RAW_BUFFER_DATE_TIME, appUploadInfo.getDateTime());
            values.put(DatabaseOpenHelper.KEY_RAW_BUFFER_UPLOAD_STATUS, appUploadInfo.getUploadStatus());
            values.put(DatabaseOpenHelper.KEY_TERMINAL_ID, appUploadInfo.getTerminalId());
            values.put(DatabaseOpenHelper.KEY_RAW_BUFFER, appUploadInfo.getBuffer());
            // Unlike insert, insertWithOnConflict throws on a constraint failure. With
            // CONFLICT_ABORT, a duplicate buffer raises an exception that the catch below turns
            // into -1.
            responseCode = database.insertWithOnConflict(DatabaseOpenHelper.TABLE_RAW_BUFFER_HISTORY, null, values, SQLiteDatabase.CONFLICT_ABORT);
        }catch (Throwable err){
            responseCode = -1;
            err.printStackTrace();
        }
        return responseCode;
    }
    /**
     * Inserts one reconciliation row from the DTO. Every column is put explicitly, so the table
     * defaults of 2 and 0 apply only to values the DTO leaves null, and a null is stored as NULL
     * rather than the default.
     */
    public long addReconciliation(ReconciliationRecord reconciliationRecord) {

        long responseCode = 0;
        try {
            ContentValues values = new ContentValues();
            Log.i(TAG, "Inside Add RecTransactionData ");
            values.put(DatabaseOpenHelper.KEY_RECONCILIATION_ID, reconciliationRecord.get_id());
            values.put(DatabaseOpenHelper.KEY_RECONCILIATION_MERCHANT_DETAILS, reconciliationRecord.getMerchantInfo());
            values.put(DatabaseOpenHelper.KEY_RECONCILIATION_BUFFER, reconciliationRecord.getReconciliationSendBuffer());
            values.put(DatabaseOpenHelper.KEY_RECONCILIATION_UPLOAD_STATUS, reconciliationRecord.getReconciliationPingStatus());
            values.put(DatabaseOpenHelper.KEY_RECONCILIATION_UPLOAD_GSDK_UPLOADSTATUS, reconciliationRecord.getGsdkReconciliationPingUploadStatus());
            values.put(DatabaseOpenHelper.KEY_TERMINAL_ID, reconciliationRecord.getTerminalId());
            values.put(DatabaseOpenHelper.KEY_MERCHANT_ID, reconciliationRecord.getMerchantId());
            values.put(DatabaseOpenHelper.KEY_RECONCILIATION_GID, reconciliationRecord.getReconciliationId());
            values.put(DatabaseOpenHelper.KEY_RECONCILIATION_TIME, reconciliationRecord.getReconciliationTime());
            // The table has no primary key, so repeated records with the same RecId are all
            // accepted. insert returns -1 on SQL failure, and a throw earlier in the method leaves
            // the result at 0.
            responseCode = database.insert(DatabaseOpenHelper.TABLE_RECONCILIATION_HISTORY, null, values);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return responseCode;
    }
}
