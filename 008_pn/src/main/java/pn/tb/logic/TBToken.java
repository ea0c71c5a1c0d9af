/*
 * Holds a TB token's integer minimum and maximum bounds, each readable and settable on its own.
 */
package pn.tb.logic;

public class TBToken {
	private int minValue;
	private int maxValue;

	public TBToken(int minValue, int maxValue){
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public void setMinValue(int val){
		minValue = val;
	}

	public int getMinValue(){
		return minValue;
	}

	public void setMaxValue(int val){
		maxValue = val;
	}

	public int getMaxValue(){
		return maxValue;
	}
}
