// Stand-in of the ConvenientBanner library for this app, written from its callers.
package com.bigkoo.convenientbanner.holder;

/** Makes one Holder per banner page. */
public interface CBViewHolderCreator<H> {
    H createHolder();
}
