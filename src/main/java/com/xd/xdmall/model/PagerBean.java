/*
 * Paging details from list replies; in the sample, 2 records at page size 10 give 1 page.
 */
package com.xd.xdmall.model;

/**
 * 分页
 */

public class PagerBean {


    /**
     * pageSize : 10
     * pageNumber : 1
     * recordCount : 2
     * pageCount : 1
     */

    public int pageSize;
    public int pageNumber;
    public int recordCount;
    public int pageCount;
}
