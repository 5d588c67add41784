/*
 * Carries one stored-file record (owner and business keys, name, path, suffix, size, fill time)
 * plus several Object-typed fields, as a serializable value. Every accessor stores or returns its
 * field unchanged, so type and range rules are left to callers.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

public class EnclosuresBean implements Serializable{

    /**
     * Checked on deserialization; changing it makes earlier serialized objects unreadable with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -4158368379467377159L;
    /**
     * An int key paired with the String businessType. Both are stored as given, and they read 0
     * and null respectively when unset.
     */
    private int businessKey;
    private String businessType;
    private Object condition;
    /**
     * As an int, fileSize holds at most 2147483647 in whatever unit callers use. A larger long
     * value cast to int wraps around to a wrong, possibly negative number.
     */
    private int fileSize;
    private String fileSuffix;
    /**
     * A primitive long, so it reads 0 when never set.
     */
    private long fillTime;
    private int id;
    /**
     * All six min/max fields are typed Object. Any value is accepted, nothing enforces that a min
     * is not above its max, and readers must check the runtime type before comparing.
     */
    private Object maxDate;
    private Object maxDouble;
    private Object maxInt;
    private Object minDate;
    private Object minDouble;
    private Object minInt;
    private String name;
    /**
     * name and path are stored separately; nothing here builds one from the other or from
     * fileSuffix.
     */
    private String path;
    private Object sort;
    private Object taskId;
    private Object thumbnailPicPath;
    /**
     * A primitive int here, reading 0 when unset, where other beans in this package type userId as
     * Object.
     */
    private int userId;
    private Object uuid;

    public int getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(int businessKey) {
        this.businessKey = businessKey;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public Object getCondition() {
        return condition;
    }

    public void setCondition(Object condition) {
        this.condition = condition;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public long getFillTime() {
        return fillTime;
    }

    public void setFillTime(long fillTime) {
        this.fillTime = fillTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Object getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(Object maxDate) {
        this.maxDate = maxDate;
    }

    public Object getMaxDouble() {
        return maxDouble;
    }

    public void setMaxDouble(Object maxDouble) {
        this.maxDouble = maxDouble;
    }

    public Object getMaxInt() {
        return maxInt;
    }

    public void setMaxInt(Object maxInt) {
        this.maxInt = maxInt;
    }

    public Object getMinDate() {
        return minDate;
    }

    public void setMinDate(Object minDate) {
        this.minDate = minDate;
    }

    public Object getMinDouble() {
        return minDouble;
    }

    public void setMinDouble(Object minDouble) {
        this.minDouble = minDouble;
    }

    public Object getMinInt() {
        return minInt;
    }

    public void setMinInt(Object minInt) {
        this.minInt = minInt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Object getSort() {
        return sort;
    }

    public void setSort(Object sort) {
        this.sort = sort;
    }

    public Object getTaskId() {
        return taskId;
    }

    public void setTaskId(Object taskId) {
        this.taskId = taskId;
    }

    public Object getThumbnailPicPath() {
        return thumbnailPicPath;
    }

    public void setThumbnailPicPath(Object thumbnailPicPath) {
        this.thumbnailPicPath = thumbnailPicPath;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Object getUuid() {
        return uuid;
    }

    public void setUuid(Object uuid) {
        this.uuid = uuid;
    }
}
