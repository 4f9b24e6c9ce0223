// Stand-in for adcrops' listener of its ad list.
package net.adcrops.sdk.listener;

public interface AdcXMLRequestListener {
    void onAdcXMLRequestSucceful();
}
