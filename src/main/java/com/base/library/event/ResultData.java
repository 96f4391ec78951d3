/*
 * Event holding an int code and an optional payload; the one-argument constructor leaves the
 * payload null.
 */
package com.base.library.event;

/**
 * desc 事件分发基类
 */
public class ResultData<T> {
    public ResultData(int code){
        this(code,null);
    }

    public ResultData(int code,T data){
        this.data=data;
        this.code=code;
    }

    /**
     * The -1 default is always replaced, because both constructors assign code.
     */
    private int code=-1;
    private T data;

    public int getCode(){
        return this.code;
    }

    public T getData(){
        return this.data;
    }
}
