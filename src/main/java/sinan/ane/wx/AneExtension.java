/*
 * Extension entry point that returns a new AneContext for every context request and ignores the
 * ID.
 */
package sinan.ane.wx;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AneExtension implements FREExtension
{
	@Override
	public FREContext createContext(String extId)
	{
		return new AneContext();
	}

	@Override
	public void dispose(){}

	@Override
	public void initialize(){}
}
