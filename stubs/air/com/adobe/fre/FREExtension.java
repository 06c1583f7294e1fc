// Stand-in for the Adobe AIR runtime (not served by any registry): the interface AIR loads an
// extension through. Only what this extension and its host use.
package com.adobe.fre;

public interface FREExtension {
	void initialize();

	FREContext createContext(String extId);

	void dispose();
}
