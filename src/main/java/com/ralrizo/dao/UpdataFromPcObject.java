/*
 * Holds a total count with a list of ProjectObject rows. Each row describes one project object:
 * its names, type and box, hookup endpoints, creation and update audit fields, and an existence
 * flag. The outer accessors lock the outer instance, while each row's accessors lock only that
 * row. Reading a row through getData and then reading its fields therefore takes two separate
 * locks.
 */
package com.ralrizo.dao;

import java.util.List;

/**
 * 更新行为和服务器和保持一致
 */
public class UpdataFromPcObject {

    /**
     * Starts at 0 and changes only through setTotal; nothing here keeps it equal to the size of
     * data.
     */
    private int total;

    /**
     * Starts null, so callers must check before iterating. setData keeps the given list reference
     * itself, so later changes to that list show through getData.
     */
    private List<UpdataFromPcObject.ProjectObject> data;

    public synchronized int getTotal() {
        return total;
    }

    public synchronized void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the stored list itself, so a caller can add or remove rows without passing through
     * this object's lock.
     */
    public synchronized List<UpdataFromPcObject.ProjectObject> getData() {
        return data;
    }

    public synchronized void setData(List<UpdataFromPcObject.ProjectObject> data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each row holds a hidden reference to an enclosing
     * UpdataFromPcObject. Outside the outer class it can only be created from an existing outer
     * instance, as outer.new ProjectObject().
     */
    public class ProjectObject {
        private String pk_project;

        private String vr_name;

        private String box;

        /**
         * vr_id, pk_object, box, ins, update_user and update_time have the same names as the
         * fields of UpdataFromNative.
         */
        private String vr_id;

        private String pk_object;

        private String ds;

        private String hookup;

        /**
         * hookup, hookup_from and hookup_to are three independent strings; nothing in this class
         * checks or links their values.
         */
        private String hookup_from;

        private String hookup_to;

        private String create_user;

        private String update_user;

        private String pk_company;

        private String vr_type;

        private String des;

        /**
         * create_time and update_time are plain strings; no date format is parsed or checked here.
         */
        private String create_time;

        private String ins;

        private String update_time;

        /**
         * A primitive boolean, so it reads false until it is set.
         */
        private boolean is_exist;

        public synchronized String getUpdate_user()
        {
            return update_user;
        }

        public synchronized void setUpdate_user(String update_user)
        {
            this.update_user = update_user;
        }

        public synchronized String getDes()
        {
            return des;
        }

        public synchronized void setDes(String des)
        {
            this.des = des;
        }

        public synchronized String getPk_company()
        {
            return pk_company;
        }

        public synchronized void setPk_company(String pk_company)
        {
            this.pk_company = pk_company;
        }

        public synchronized String getVr_type()
        {
            return vr_type;
        }

        public synchronized void setVr_type(String vr_type)
        {
            this.vr_type = vr_type;
        }

        public synchronized String getHookup_to()
        {
            return hookup_to;
        }

        public synchronized void setHookup_to(String hookup_to)
        {
            this.hookup_to = hookup_to;
        }

        public synchronized String getHookup_from()
        {
            return hookup_from;
        }

        public synchronized void setHookup_from(String hookup_from)
        {
            this.hookup_from = hookup_from;
        }

        /**
         * Named getIs_exist rather than isIs_exist; returns false on a row whose flag was never
         * set.
         */
        public synchronized boolean getIs_exist()
        {
            return is_exist;
        }

        /**
         * Takes a Boolean wrapper and unboxes it into the primitive field, so passing null throws
         * NullPointerException.
         */
        public synchronized void setIs_exist(Boolean is_exist)
        {
            this.is_exist = is_exist;
        }

        public synchronized String getUpdate_time()
        {
            return update_time;
        }

        public synchronized void setUpdate_time(String update_time)
        {
            this.update_time = update_time;
        }

        public synchronized String getIns()
        {
            return ins;
        }

        public synchronized void setIns(String ins)
        {
            this.ins = ins;
        }

        public synchronized String getHookup()
        {
            return hookup;
        }

        public synchronized void setHookup(String hookup)
        {
            this.hookup = hookup;
        }

        public synchronized String getVr_id()
        {
            return vr_id;
        }

        public synchronized void setVr_id(String vr_id)
        {
            this.vr_id = vr_id;
        }

        public synchronized String getPk_object()
        {
            return pk_object;
        }

        public synchronized void setPk_object(String pk_object)
        {
            this.pk_object = pk_object;
        }

        public synchronized String getCreate_time()
        {
            return create_time;
        }

        public synchronized void setCreate_time(String create_time)
        {
            this.create_time = create_time;
        }

        public synchronized String getPk_project()
        {
            return pk_project;
        }

        public synchronized void setPk_project(String pk_project)
        {
            this.pk_project = pk_project;
        }

        public synchronized String getBox()
        {
            return box;
        }

        public synchronized void setBox(String box)
        {
            this.box = box;
        }

        public synchronized String getCreate_user()
        {
            return create_user;
        }

        public synchronized void setCreate_user(String create_user)
        {
            this.create_user = create_user;
        }

        public synchronized String getDs()
        {
            return ds;
        }

        public synchronized void setDs(String ds)
        {
            this.ds = ds;
        }

        public synchronized String getVr_name()
        {
            return vr_name;
        }

        public synchronized void setVr_name(String vr_name)
        {
            this.vr_name = vr_name;
        }
    }
}
