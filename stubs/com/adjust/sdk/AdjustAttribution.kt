// Stand-in for the Adjust SDK (not served): the attribution handed to OnAttributionChangedListener;
// the app reads none of its fields.
package com.adjust.sdk

class AdjustAttribution
