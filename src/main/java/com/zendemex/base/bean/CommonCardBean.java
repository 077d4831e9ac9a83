package com.zendemex.base.bean;

import java.util.List;

/**
 * One card of a server-driven card page. cardType (com.zendemex.base.constant.card.CardType) picks
 * the row; item holds the card's list (or map) and singleItem a single object, both as parsed JSON
 * until a holder converts them. A group card carries its children in cardGroup.
 */
public class CommonCardBean<T> {
    public int cardType;
    public String title;
    public String scheme;
    public ButtonBean button;
    public List<CommonCardBean<Object>> cardGroup;
    public T item;
    public Object singleItem;
    public int height;
    public int albumNum;
    public int isAdaption;
    /** "1": the card's rows can be swiped to delete. */
    public String slideType;

    public CommonCardBean() {
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScheme() {
        return scheme;
    }

    public ButtonBean getButton() {
        return button;
    }

    public void setButton(ButtonBean button) {
        this.button = button;
    }

    public List<CommonCardBean<Object>> getCardGroup() {
        return cardGroup;
    }

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }

    public Object getSingleItem() {
        return singleItem;
    }

    public int getHeight() {
        return height;
    }

    public int getAlbumNum() {
        return albumNum;
    }

    public int getIsAdaption() {
        return isAdaption;
    }

    /** The card's "more" button. */
    public static class ButtonBean {
        public String cover;
        public String scheme;
        public String title;

        public String getCover() {
            return cover;
        }

        public String getScheme() {
            return scheme;
        }

        public String getTitle() {
            return title;
        }
    }
}
