package com.ixtavan.baijiashilian.liveplayer;

public final class R {
		
	public static final class string {
        public static final int app_name = 2131689506;
    }
	
	public static final class raw {
		public static final int beauty = 2131623936;
		public static final int default_fragment = 2131623938;
	    public static final int default_vertex = 2131623939;

	}

}
