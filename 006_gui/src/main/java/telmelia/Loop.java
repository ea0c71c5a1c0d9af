/*
 * Stores a Petri net loop as a bit set of transition indices, plus a separate bit set of state
 * indices. Both sets can be printed as readable text naming the Q states and the net's
 * transitions, or written into a loop XML element as hex strings that the string constructor reads
 * back. In hex, each 32 bits become eight digits, most significant first, so the encoders and the
 * parser must keep that layout.
 */
package telmelia;

import java.util.BitSet;

import pn.modules.pn.Impl.PetriNet;

public class Loop extends BitSet{
    
    /**
     * Shared by encoding and decoding; the parser matches only these uppercase digits, so any
     * other character sets no bits.
     */
    private static char hextable[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    private PetriNet pn;
    private BitSet states;

    /**
     * Copies the bits of bs into this set, but keeps the given states object itself, so later
     * changes to it show here.
     */
    public Loop(PetriNet pn, BitSet bs, BitSet states){
        this.pn = pn;
        this.or(bs);
        this.states = states;
    }

    // Parses the hex strings written by statesToHex() and toHex(): each 8-char block encodes 32 bits, most significant nibble first
    public Loop(PetriNet pn, String loop, String states){
        
        this.pn = pn;
        this.states = new BitSet();
        // Each step takes one 8-char block, so i*4 is that block's first bit; a length that is not
        // a multiple of 8 makes substring throw. Example: "00000021" reversed is "12000000", so
        // '1' sets bit 0 and '2' in nibble 1 sets bit 5.
        for(int i = 0; i < states.length(); i += 8){
            StringBuffer part = new StringBuffer(states.substring(i, i+8));
            part.reverse();
            for(int j = 0; j < 8; j++){
                for(int k = 0; k < 16; k++){
                    if(part.toString().charAt(j) == hextable[k]){
                        int num = k;
                        int bitcount = Integer.bitCount(k);
                        // Sets the nibble's bits from lowest to highest, subtracting each from num
                        // so the next trailing-zero count finds the next bit.
                        for(int bit = 0; bit < bitcount; bit++){
                            this.states.set(i*4 + j*4 + Integer.numberOfTrailingZeros(num));
                            num -= (int)Math.pow(2, Integer.numberOfTrailingZeros(num));;
                        }
                        break;
                    }
                }
            }
        }

        // Same decoding as above, but the bits go into the loop itself.
        for(int i = 0; i < loop.length(); i += 8){
            StringBuffer part = new StringBuffer(loop.substring(i, i+8));
            part.reverse();
            for(int j = 0; j < 8; j++){
                for(int k = 0; k < 16; k++){
                    if(part.toString().charAt(j) == hextable[k]){
                        int num = k;
                        int bitcount = Integer.bitCount(k);
                        for(int bit = 0; bit < bitcount; bit++){
                            this.set(i*4 + j*4 + Integer.numberOfTrailingZeros(num));
                            num -= (int)Math.pow(2, Integer.numberOfTrailingZeros(num));;
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public String toString(){
        StringBuffer sb = new StringBuffer();

        sb.append("{");
        for (int i = this.states.nextSetBit(0); i >= 0; i = this.states.nextSetBit(i+1)) {
            if(this.states.nextSetBit(0) == i){
                sb.append("Q"+Integer.toString(i));
            } else {
                sb.append(", Q"+Integer.toString(i));
            }
        }
        sb.append("}");
        sb.append(" - {");

        for (int i = this.nextSetBit(0); i >= 0; i = this.nextSetBit(i+1)) {
            if(this.nextSetBit(0) == i){
                // Indices are taken modulo the transition count, so with 4 transitions, bits 1 and
                // 5 both print transition 1's name.
                sb.append(pn.transition[i%this.pn.transition_pocet].getName());
            } else {
                sb.append(", " + pn.transition[i%this.pn.transition_pocet].getName());
            }
        }
        sb.append("}");

        return sb.toString();
    }

    public String toPNML(){
        return new StringBuffer("<loop stateId=\"" + this.statesToHex() + "\" data=\"" + this.toHex() + "\" />").toString();
    }

    public String toHex(){
        StringBuffer sb = new StringBuffer();
        // Rounds up to whole 32-bit words; an empty set gives no words and an empty string. Bits 0
        // and 5 form word 33, written 00000021.
        int[] temp = new int[(this.length()/32)+((this.length()%32>0)?1:0)];

        for(int i = 0; i < temp.length; i++){
            for(int j = 0; j < 32; j++){
                if(this.get(i*32 + j)){
                    temp[i] |= 1 << j;
                }
            }
        }

        // Prints the word count to standard output on every call.
        System.out.println(temp.length);

        for(int num : temp){
            sb.append(toHexString(num));
        }
        return sb.toString();
    }

    /**
     * Uses the same word layout as toHex; its result is what the string constructor reads as
     * states.
     */
    public String statesToHex(){
        StringBuffer sb = new StringBuffer();
        int[] temp = new int[(this.states.length()/32)+((this.states.length()%32>0)?1:0)];

        for(int i = 0; i < temp.length; i++){
            for(int j = 0; j < 32; j++){
                if(this.states.get(i*32 + j)){
                    temp[i] |= 1 << j;
                }
            }
        }

        System.out.println(temp.length);

        for(int num : temp){
            sb.append(toHexString(num));
        }
        return sb.toString();
    }


    /**
     * Appends the low nibble first, then reverses, giving exactly eight digits with the most
     * significant first; the mask keeps words with bit 31 set correct.
     */
    private String toHexString(int num){
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < 8; i++){
            sb.append(hextable[num & 15]);
            num >>= 4;
        }
        return sb.reverse().toString();
    }

    /**
     * Returns the stored states object, not a copy.
     */
    public BitSet getLoopStates(){
        return states;
    }
}
