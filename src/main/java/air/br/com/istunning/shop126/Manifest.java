/*
 * Declares the Maps receive permission name as a string constant.
 */
package air.br.com.istunning.shop126;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="br.com.ralvira.istunning.IStunning.permission.MAPS_RECEIVE";
    }
}
