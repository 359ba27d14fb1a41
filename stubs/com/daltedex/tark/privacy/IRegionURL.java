// Stand-in for the maker's regional URL type (com.daltedex.tark.privacy.IRegionURL).
package com.daltedex.tark.privacy;

public interface IRegionURL {
    String getCN();

    String getUS();

    String getEEA();

    String getOther();
}
