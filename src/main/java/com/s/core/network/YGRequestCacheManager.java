/*
 * Keeps a process-wide SQLite table of requests waiting to be resent, one row per request id, each
 * holding the request as JSON, a retry count and a save time. init must run first; until then
 * every table operation logs and returns false or an empty list. getPendingRequests loads rows
 * oldest first, and retryPendingRequests hands each one to retryCachedRequest. The callback
 * attached there deletes the row on success, or raises its retry count and deletes it once the
 * count reaches maxRetryCount. All database work runs under one lock, which saveCachedRequest
 * re-enters when it calls removeRequest.
 */
package com.s.core.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class YGRequestCacheManager {
    private static final String TAG = "YGRequestCacheManager";
    private static final String DATABASE_NAME = "yg_request_cache.db";
    /**
     * Raising this number makes onUpgrade drop and recreate the table, so every cached request
     * stored under the old version is discarded.
     */
    private static final int DATABASE_VERSION = 2;

    public static final String TABLE_NAME = "request_cache";
    public static final String COLUMN_REQ_ID = "req_id";
    public static final String COLUMN_REQUEST_JSON = "request_json";
    public static final String COLUMN_RETRY_COUNT = "retry_count";
    public static final String COLUMN_CREATED_AT = "created_at";

    /**
     * volatile so a thread that sees a non-null instance in getInstance also sees it fully
     * constructed.
     */
    private static volatile YGRequestCacheManager instance;
    
    /**
     * Guards creation of dbHelper and every query, so saves and the updates from retry callbacks
     * on other threads do not interleave.
     */
    private final Object lock = new Object();
    private SQLiteOpenHelper dbHelper;
    /**
     * Compared in the failure callback: with 5, a failure that brings the count to 5 deletes the
     * row instead of updating it.
     */
    private int maxRetryCount = 5;
    
    private YGRequestCacheManager() {
        // 私有构造函数
    }
    
    public static YGRequestCacheManager getInstance() {
        // The outer check skips the monitor once the instance exists. The inner check stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (YGRequestCacheManager.class) {
                if (instance == null) {
                    instance = new YGRequestCacheManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * 检查数据库是否可用
     */
    private boolean isDatabaseReady() {
        if (dbHelper == null) {
            Log.w(TAG, "缓存管理器未初始化，请先调用init()");
            return false;
        }
        
        try {
            // The first open also runs onCreate or onUpgrade, so a failure in either makes this
            // method return false.
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            return db != null;
        } catch (Exception e) {
            Log.e(TAG, "数据库不可用: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 重试所有待处理的请求
     */
    public void retryPendingRequests() {
        // The list is a snapshot in save order, so requests saved while these retries run wait for
        // the next call.
        List<YGCachedRequest> requests = getPendingRequests();
        
        if (requests.isEmpty()) {
            Log.d(TAG, "没有需要重试的缓存请求");
            return;
        }
        
        Log.d(TAG, "开始重试 " + requests.size() + " 个缓存请求");
        
        for (YGCachedRequest request : requests) {
            retryCachedRequest(request);
        }
    }
    
    /**
     * 初始化缓存管理器
     * 
     * @param context 应用上下文，用于创建数据库
     * @throws IllegalArgumentException 如果context为null
     */
    public void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context不能为null");
        }
        
        // Only the first call creates the helper, and later calls keep it even with another
        // context. The application context is used so the helper does not hold on to the context
        // passed in.
        synchronized (lock) {
            if (dbHelper == null) {
                dbHelper = new SQLiteOpenHelper(context.getApplicationContext(),
                                              DATABASE_NAME, null, DATABASE_VERSION) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        createTable(db);
                    }
                    
                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                        // Upgrades do not migrate data: the old table and all its rows are dropped
                        // before the empty table is created again.
                        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
                        createTable(db);
                    }
                };
            }
        }
    }
    
    public void retryCachedRequest(YGCachedRequest request) {
        if (request == null) {
            return;
        }
        
        request.resetForRetry();
        
        // 设置回调
        YGCallback callback = new YGCallback() {
            @Override
            public void onSuccess(String json) {
                // 请求成功，从缓存中移除
                removeRequest(request.getRequestId());
                Log.d(TAG, "缓存请求重试成功，已移除: " + request.getRequestId());
            }
            
            @Override
            public void onFailure(int code, String message) {
                // 请求失败，更新重试次数
                int currentRetryCount = request.incrementRetryCount();
                
                if (currentRetryCount >= maxRetryCount) {
                    // 达到最大重试次数，移除请求
                    removeRequest(request.getRequestId());
                    Log.w(TAG, "缓存请求达到最大重试次数，已移除: " + request.getRequestId());
                } else {
                    // 更新重试次数
                    updateRetryCount(request.getRequestId(), currentRetryCount);
                    Log.d(TAG, "缓存请求重试失败，当前次数: " + currentRetryCount + 
                          ", ID: " + request.getRequestId());
                }
            }
        };
        
        // The callback is attached after resetForRetry and before execute, so the result of this
        // attempt reaches the handlers above.
        request.setCallback(callback);
        
        // 执行请求
        YGRequestExecutor.execute(request);
    }
    
    /**
     * 创建数据库表
     */
    private void createTable(SQLiteDatabase db) {
        // The primary key on req_id allows only one row per id. retry_count starts at 0 when not
        // given, and created_at must always be set.
        String createTableSQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COLUMN_REQ_ID + " TEXT PRIMARY KEY, " +
                COLUMN_REQUEST_JSON + " TEXT NOT NULL, " +
                COLUMN_RETRY_COUNT + " INTEGER DEFAULT 0, " +
                COLUMN_CREATED_AT + " INTEGER NOT NULL" +
                ")";
        db.execSQL(createTableSQL);
    }
    
    public boolean saveRequest(String requestId, YGRequest request) {
        // A null id or request is rejected here, before the database is even checked.
        if (requestId == null || request == null) {
            return false;
        }
        
        YGCachedRequest cachedRequest = new YGCachedRequest(requestId, request);
        return saveCachedRequest(cachedRequest);
    }
    
    /**
     * 保存缓存请求
     * 
     * @param cachedRequest 要保存的缓存请求
     * @return true表示保存成功，false表示保存失败
     */
    public boolean saveCachedRequest(YGCachedRequest cachedRequest) {
        if (!isDatabaseReady() || cachedRequest == null) {
            return false;
        }
        
        synchronized (lock) {
            try {
                // 先删除已存在的记录
                removeRequest(cachedRequest.getRequestId());

                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                
                values.put(COLUMN_REQ_ID, cachedRequest.getRequestId());
                values.put(COLUMN_REQUEST_JSON, cachedRequest.toJson());
                values.put(COLUMN_RETRY_COUNT, cachedRequest.getRetryCount());
                // This is the save time, not the time the request was first made, and it alone
                // decides the order in getPendingRequests.
                values.put(COLUMN_CREATED_AT, System.currentTimeMillis());
                
                long result = db.insert(TABLE_NAME, null, values);
                // insert returns -1 when the row could not be written, and that becomes false
                // here.
                return result != -1;
                
            } catch (Exception e) {
                Log.e(TAG, "添加缓存请求失败: " + e.getMessage());
                return false;
            }
        }
    }
    
    /**
     * 从缓存中移除请求
     * 
     * @param reqId 请求ID
     * @return true表示移除成功，false表示移除失败
     */
    public boolean removeRequest(String reqId) {
        if (!isDatabaseReady() || reqId == null) {
            return false;
        }
        
        synchronized (lock) {
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                
                String selection = COLUMN_REQ_ID + " = ?";
                String[] selectionArgs = { reqId };
                
                int deletedRows = db.delete(TABLE_NAME, selection, selectionArgs);
                // False both when no row matched and when the delete threw, so callers cannot tell
                // the two apart.
                return deletedRows > 0;
                
            } catch (Exception e) {
                Log.e(TAG, "移除缓存请求失败: " + e.getMessage());
                return false;
            }
        }
    }
    
    /**
     * 更新重试次数
     * 
     * @param reqId 请求ID
     * @param retryCount 新的重试次数
     * @return true表示更新成功，false表示更新失败
     */
    public boolean updateRetryCount(String reqId, int retryCount) {
        if (!isDatabaseReady() || reqId == null) {
            return false;
        }
        
        synchronized (lock) {
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                
                ContentValues values = new ContentValues();
                values.put(COLUMN_RETRY_COUNT, retryCount);
                
                String selection = COLUMN_REQ_ID + " = ?";
                String[] selectionArgs = { reqId };
                
                int updatedRows = db.update(TABLE_NAME, values, selection, selectionArgs);
                // No row is updated when the id is absent, for example after a success callback
                // has already removed it.
                return updatedRows > 0;
                
            } catch (Exception e) {
                Log.e(TAG, "更新重试次数失败: " + e.getMessage());
                return false;
            }
        }
    }
    
    /**
     * 获取所有待处理的缓存请求
     * 
     * @return 缓存请求列表
     */
    public List<YGCachedRequest> getPendingRequests() {
        List<YGCachedRequest> requests = new ArrayList<>();
        
        if (!isDatabaseReady()) {
            return requests;
        }
        
        synchronized (lock) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                
                // Null columns selects every column. Rows are sorted by created_at ascending, so
                // the earliest saves come first.
                cursor = db.query(TABLE_NAME, null, null, null, null, null, COLUMN_CREATED_AT + " ASC");
                
                while (cursor.moveToNext()) {
                    String requestJson = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_REQUEST_JSON));
                    // Rows whose JSON yields null are skipped here but stay in the table.
                    YGCachedRequest cachedRequest = YGCachedRequest.fromJson(requestJson);
                    
                    if (cachedRequest != null) {
                        int retryCount = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_RETRY_COUNT));
                        // The column value replaces any count read from the JSON, because
                        // updateRetryCount changes only the column.
                        cachedRequest.setRetryCount(retryCount);
                        requests.add(cachedRequest);
                    }
                }
                
            } catch (Exception e) {
                Log.e(TAG, "获取缓存请求失败: " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        
        return requests;
    }
}
