package telmelia;

public class reachabilityException extends Exception 
{
	/***
	 * throw message exception
	 * @param msg
	 * 		custom error message 
	 */
	public reachabilityException(String msg) 
	{
		super(msg);
	}

}
