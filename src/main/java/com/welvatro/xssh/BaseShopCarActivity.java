/*
 * Declares the two cart operations every cart screen must implement, so shared lists and adapters
 * can call them without knowing the concrete screen.
 */
package com.welvatro.xssh;

import com.welvatro.xssh.model.ShopCarInfo;

/**
 * The base of the screens with a shopping cart: their lists and the cart adapter put goods in and
 * take them out through these two calls.
 */
public abstract class BaseShopCarActivity extends BaseActivity {

	public abstract void addToShopCar(ShopCarInfo goodInfo);

	public abstract void deleteFromShopCar(ShopCarInfo goodInfo);
}
