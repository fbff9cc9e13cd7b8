package gama.vpn.tech.NewAdmobLoader;

public interface OnAdClosedBcListener{
	public void onAdBcClosed();//called once ad has been closed         
}
