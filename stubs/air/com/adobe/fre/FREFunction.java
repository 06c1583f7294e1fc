// Stand-in for the Adobe AIR runtime (not served by any registry): a function AIR calls by name.
package com.adobe.fre;

public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
