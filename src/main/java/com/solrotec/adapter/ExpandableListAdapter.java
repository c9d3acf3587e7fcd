/*
 * Adapts a flat list of commission entries into a two-level expandable list: each header row shows
 * a label from the group list, and its rows are the entries whose service type equals one string
 * resource. Group positions 0 to 12 each match one resource, and position 13 takes every entry
 * that matches none of those 13. The constructor stores its context and both lists in static
 * fields, so every instance of the adapter reads the same data and a later construction replaces
 * it for all. Both getChildrenCount and getChild rebuild the shared filtered list from scratch on
 * each call. getChildView then reads the row at childPosition from the list that getChild returns.
 */
package com.solrotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.solrotec.CommisionGese;
import com.solrotec.R;

import java.io.File;
import java.util.ArrayList;

/**
 * A header and its rows are linked only by position: the header text comes from
 * groups.get(position), while the row filter is fixed by the position number in the branches
 * below. The groups list must therefore be ordered to match that mapping, or a header will sit
 * above another category's rows. Any group position of 14 or more gets no rows, because no branch
 * builds any.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Scratch list holding the rows of the group filtered last. It is reassigned by
     * getChildrenCount, getChild and getChildView, so its contents belong to whichever of these
     * ran most recently and should not be read between calls.
     */
    static ArrayList<CommisionGese> childfilterarry;
    /**
     * Header entries, read by position in getGroup and getGroupView. Only service_name is shown,
     * and the size sets the number of groups.
     */
    static ArrayList<CommisionGese> groups;
    /**
     * Used only to resolve the service-type string resources that the filters compare against.
     * Being static, it is replaced whenever a new adapter is constructed.
     */
    static Context context;
    /**
     * Unfiltered source list. Every group's rows are drawn from it on each call, so changing it
     * changes what the next count or row call returns. getChild also falls back to its first
     * element.
     */
    static ArrayList<CommisionGese> childarry;
    static int fetchGroupPos,fetchChildPos;

    CommisionGese child;
    private File extBaseDir;
    File tempfile;

    /**
     * Holds the header view lookups for one getGroupView call. It is created fresh each time and
     * never stored on the view, so only lblListHeader is ever filled.
     */
    static  class groupListHolder {
        TextView lblListHeader;
        TextView txtservice1,txtmobile,txtstatus;
    }
    /**
     * Holds the two text views of a row for the duration of one getChildView call. It is not
     * cached on the recycled view.
     */
    static class childListHolder {
        TextView txtService,txtDiscount;

    }


    /**
     * Sets no fields. The adapter then relies on static values left by an earlier call to the
     * three-argument constructor; with none, groups and childarry are still null, and
     * getGroupCount would throw NullPointerException.
     */
    public ExpandableListAdapter(){


    }


    /**
     * Stores the lists by reference without copying them, and into static fields, so every
     * existing instance sees the new context and lists.
     */
    public ExpandableListAdapter(Context context, ArrayList<CommisionGese> groups, ArrayList<CommisionGese> childarry) {
            this.context = context;
            this.groups = groups;
            this.childarry = childarry;


        }


        /**
         * One group per header entry. The filter branches cover positions 0 to 13, so header
         * entries beyond the fourteenth show no rows.
         */
        @Override
        public int getGroupCount() {
            return groups.size();
        }

        /**
         * Counts a group's rows by rebuilding the shared filtered list for that position and
         * returning its size. For example, if childarry holds three entries and two of them have
         * the type string from R.string.dthserviceid, position 2 yields 2. A position with no
         * matching branch leaves the new list empty and yields 0.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            // Starting from a new list keeps entries from the group counted before out of this
            // count.
            childfilterarry=new ArrayList<>();
            // Each entry is matched by exact, case-sensitive String.equals on its service type. A
            // null service type throws NullPointerException here. The resource string is looked up
            // again on every loop pass.
            if (groupPosition==0) {
                for (int i = 0; i < childarry.size(); i++) {
                    if (childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.prepaidserviceid))) {
                        // Only name, discount and discount type are copied into the new row
                        // object. The service type is not carried over, so code reading rows must
                        // not expect it.
                        CommisionGese serv = new CommisionGese();
                        serv.setServiceName(childarry.get(i).getServiceName());
                        serv.setDiscount(childarry.get(i).getDiscount());
                        serv.setDiscountType(childarry.get(i).getDiscountType());
                        childfilterarry.add(serv);

                    }
                }
            }
            // Same filter as position 0, keyed by R.string.postpaidserviceid. Entries keep their
            // order from childarry, and duplicates there appear twice.
            if (groupPosition==1) {
                for (int i = 0; i < childarry.size(); i++) {
                    if (childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.postpaidserviceid))) {
                        CommisionGese serv = new CommisionGese();
                        serv.setServiceName(childarry.get(i).getServiceName());
                        serv.setDiscount(childarry.get(i).getDiscount());
                        serv.setDiscountType(childarry.get(i).getDiscountType());
                        childfilterarry.add(serv);

                    }
                }
            }

            // Position 2 keeps entries whose type equals R.string.dthserviceid.
            if (groupPosition==2) {
                for (int i = 0; i < childarry.size(); i++) {
                    if (childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.dthserviceid))) {
                        CommisionGese serv = new CommisionGese();
                        serv.setServiceName(childarry.get(i).getServiceName());
                        serv.setDiscount(childarry.get(i).getDiscount());
                        serv.setDiscountType(childarry.get(i).getDiscountType());
                        childfilterarry.add(serv);

                    }
                }
            }


            // Position 3 keeps entries whose type equals R.string.electricityserviceid.
            if (groupPosition==3) {
                for (int i = 0; i < childarry.size(); i++) {
                    if (childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.electricityserviceid))) {
                        CommisionGese serv = new CommisionGese();
                        serv.setServiceName(childarry.get(i).getServiceName());
                        serv.setDiscount(childarry.get(i).getDiscount());
                        serv.setDiscountType(childarry.get(i).getDiscountType());
                        childfilterarry.add(serv);

                    }
                }

            }

            // Position 4 keeps entries whose type equals R.string.gasserviceid.
            if (groupPosition==4) {
                for (int i = 0; i < childarry.size(); i++) {
                    if (childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.gasserviceid))) {
                        CommisionGese serv = new CommisionGese();
                        serv.setServiceName(childarry.get(i).getServiceName());
                        serv.setDiscount(childarry.get(i).getDiscount());
                        serv.setDiscountType(childarry.get(i).getDiscountType());
                        childfilterarry.add(serv);

                    }
                }
            }
            // Position 5 keeps entries whose type equals R.string.broadbandserid.
            if (groupPosition==5) {
                for (int i = 0; i < childarry.size(); i++) {
                    if (childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.broadbandserid))) {
                        CommisionGese serv = new CommisionGese();
                        serv.setServiceName(childarry.get(i).getServiceName());
                        serv.setDiscount(childarry.get(i).getDiscount());
                        serv.setDiscountType(childarry.get(i).getDiscountType());
                        childfilterarry.add(serv);

                    }
                }
            }

            // Position 6 keeps entries whose type equals R.string.insuranceserviceid.
            if (groupPosition==6) {
                for (int i = 0; i < childarry.size(); i++) {
                    if (childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.insuranceserviceid))) {
                        CommisionGese serv = new CommisionGese();
                        serv.setServiceName(childarry.get(i).getServiceName());
                        serv.setDiscount(childarry.get(i).getDiscount());
                        serv.setDiscountType(childarry.get(i).getDiscountType());
                        childfilterarry.add(serv);

                    }
                }
            }
            // Position 7 keeps entries whose type equals R.string.waterserviceid.
            if (groupPosition==7) {
                for (int i = 0; i < childarry.size(); i++) {
                    if (childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.waterserviceid))) {
                        CommisionGese serv = new CommisionGese();
                        serv.setServiceName(childarry.get(i).getServiceName());
                        serv.setDiscount(childarry.get(i).getDiscount());
                        serv.setDiscountType(childarry.get(i).getDiscountType());
                        childfilterarry.add(serv);

                    }
                }
            }

            // Position 8 keeps entries whose type equals R.string.landserviceid.
            if (groupPosition==8) {
                for (int i = 0; i < childarry.size(); i++) {
                    if (childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.landserviceid))) {
                        CommisionGese serv = new CommisionGese();
                        serv.setServiceName(childarry.get(i).getServiceName());
                        serv.setDiscount(childarry.get(i).getDiscount());
                        serv.setDiscountType(childarry.get(i).getDiscountType());
                        childfilterarry.add(serv);

                    }
                }
            }

            // Position 9 keeps entries whose type equals R.string.fastagserviceid.
            if (groupPosition==9) {
                for (int i = 0; i < childarry.size(); i++) {
                    if (childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.fastagserviceid))) {
                        CommisionGese serv = new CommisionGese();
                        serv.setServiceName(childarry.get(i).getServiceName());
                        serv.setDiscount(childarry.get(i).getDiscount());
                        serv.setDiscountType(childarry.get(i).getDiscountType());
                        childfilterarry.add(serv);

                    }
                }
            }

            // Position 10 keeps entries whose type equals R.string.creditcardserid.
            if (groupPosition==10) {
                for (int i = 0; i < childarry.size(); i++) {
                    if (childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.creditcardserid))) {
                        CommisionGese serv = new CommisionGese();
                        serv.setServiceName(childarry.get(i).getServiceName());
                        serv.setDiscount(childarry.get(i).getDiscount());
                        serv.setDiscountType(childarry.get(i).getDiscountType());
                        childfilterarry.add(serv);

                    }
                }
            }

            // Position 11 keeps entries whose type equals R.string.muncipaltaxserid.
            if (groupPosition==11) {
                for (int i = 0; i < childarry.size(); i++) {
                    if (childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.muncipaltaxserid))) {
                        CommisionGese serv = new CommisionGese();
                        serv.setServiceName(childarry.get(i).getServiceName());
                        serv.setDiscount(childarry.get(i).getDiscount());
                        serv.setDiscountType(childarry.get(i).getDiscountType());
                        childfilterarry.add(serv);

                    }
                }
            }

            // Position 12 keeps entries whose type equals R.string.loanserviceid.
            if (groupPosition==12) {
                for (int i = 0; i < childarry.size(); i++) {
                    if (childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.loanserviceid))) {
                        CommisionGese serv = new CommisionGese();
                        serv.setServiceName(childarry.get(i).getServiceName());
                        serv.setDiscount(childarry.get(i).getDiscount());
                        serv.setDiscountType(childarry.get(i).getDiscountType());
                        childfilterarry.add(serv);

                    }
                }
            }

            // Last group collects every service type not covered by the groups above
            if (groupPosition == 13) {
                for (int i = 0; i < childarry.size(); i++) {
                    // An entry lands here only if its type differs from all 13 resources above, so
                    // each entry falls in exactly one group. A new category given its own position
                    // must also be added to this exclusion list, and to the matching one in
                    // getChild, or it will show in both places.
                    if (!childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.prepaidserviceid))
                            && !childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.postpaidserviceid))
                            && !childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.dthserviceid))
                            && !childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.electricityserviceid))
                            && !childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.gasserviceid)
                    )
                            && !childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.broadbandserid))
                            && !childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.insuranceserviceid)
                    )
                            && !childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.waterserviceid))
                            && !childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.landserviceid))

                            && !childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.fastagserviceid))
                            && !childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.creditcardserid)
                    )
                            && !childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.muncipaltaxserid))
                            && !childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.loanserviceid))

                    ) {


                        CommisionGese serv = new CommisionGese();
                        serv.setServiceName(childarry.get(i).getServiceName());
                        serv.setDiscount(childarry.get(i).getDiscount());
                        serv.setDiscountType(childarry.get(i).getDiscountType());
                        childfilterarry.add(serv);

                    }
                }
            }



            // Whatever branch ran, this is the size of the list just built.
            return childfilterarry.size();
        }

        /**
         * Returns the header entry itself. getGroupView casts it back to the entry type.
         */
        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

    /**
     * For positions 0 to 13, returns the whole filtered list for the group rather than one row;
     * childPosition is ignored. getChildView casts the result to a list and indexes it itself. The
     * filters repeat those in getChildrenCount, so the two must be edited together or the counts
     * and rows will disagree.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // The list is rebuilt on each call, so a maintainer should expect one full pass over
        // childarry for every row drawn.
        if (groupPosition==0) {
            childfilterarry = new ArrayList<CommisionGese>();
            for (int i = 0; i < childarry.size(); i++) {
                if (childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.prepaidserviceid))) {
                    CommisionGese serv = new CommisionGese();
                    serv.setServiceName(childarry.get(i).getServiceName());
                    serv.setDiscount(childarry.get(i).getDiscount());
                    serv.setDiscountType(childarry.get(i).getDiscountType());
                    childfilterarry.add(serv);

                }
            }
            // The shared field itself is returned, not a copy. A later getChildrenCount or
            // getChild call replaces the field with a new list, but this returned list stays
            // intact for the caller that holds it.
            return childfilterarry;

        }
        if (groupPosition==1) {
            childfilterarry = new ArrayList<CommisionGese>();
            for (int i = 0; i < childarry.size(); i++) {
                if (childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.postpaidserviceid))) {
                    CommisionGese serv = new CommisionGese();
                    serv.setServiceName(childarry.get(i).getServiceName());
                    serv.setDiscount(childarry.get(i).getDiscount());
                    serv.setDiscountType(childarry.get(i).getDiscountType());
                    childfilterarry.add(serv);

                }
            }

            return childfilterarry;

        }

        if (groupPosition==2) {
            childfilterarry = new ArrayList<CommisionGese>();
            for (int i = 0; i < childarry.size(); i++) {
                if (childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.dthserviceid))) {
                    CommisionGese serv = new CommisionGese();
                    serv.setServiceName(childarry.get(i).getServiceName());
                    serv.setDiscount(childarry.get(i).getDiscount());
                    serv.setDiscountType(childarry.get(i).getDiscountType());
                    childfilterarry.add(serv);

                }
            }

            return childfilterarry;

        }
        if (groupPosition==3) {
            childfilterarry = new ArrayList<CommisionGese>();
            for (int i = 0; i < childarry.size(); i++) {
                if (childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.electricityserviceid))) {
                    CommisionGese serv = new CommisionGese();
                    serv.setServiceName(childarry.get(i).getServiceName());
                    serv.setDiscount(childarry.get(i).getDiscount());
                    serv.setDiscountType(childarry.get(i).getDiscountType());
                    childfilterarry.add(serv);

                }
            }

            return childfilterarry;

        }

        if (groupPosition==4) {
            childfilterarry = new ArrayList<CommisionGese>();
            for (int i = 0; i < childarry.size(); i++) {
                if (childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.gasserviceid))) {
                    CommisionGese serv = new CommisionGese();
                    serv.setServiceName(childarry.get(i).getServiceName());
                    serv.setDiscount(childarry.get(i).getDiscount());
                    serv.setDiscountType(childarry.get(i).getDiscountType());
                    childfilterarry.add(serv);

                }
            }

            return childfilterarry;

        }

        if (groupPosition==5) {
            childfilterarry = new ArrayList<CommisionGese>();
            for (int i = 0; i < childarry.size(); i++) {
                if (childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.broadbandserid))) {
                    CommisionGese serv = new CommisionGese();
                    serv.setServiceName(childarry.get(i).getServiceName());
                    serv.setDiscount(childarry.get(i).getDiscount());
                    serv.setDiscountType(childarry.get(i).getDiscountType());
                    childfilterarry.add(serv);

                }
            }

            return childfilterarry;

        }

        if (groupPosition==6) {
            childfilterarry = new ArrayList<CommisionGese>();
            for (int i = 0; i < childarry.size(); i++) {
                if (childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.insuranceserviceid))) {
                    CommisionGese serv = new CommisionGese();
                    serv.setServiceName(childarry.get(i).getServiceName());
                    serv.setDiscount(childarry.get(i).getDiscount());
                    serv.setDiscountType(childarry.get(i).getDiscountType());
                    childfilterarry.add(serv);

                }
            }

            return childfilterarry;

        }
        if (groupPosition==7) {
            childfilterarry = new ArrayList<CommisionGese>();
            for (int i = 0; i < childarry.size(); i++) {
                if (childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.waterserviceid))) {
                    CommisionGese serv = new CommisionGese();
                    serv.setServiceName(childarry.get(i).getServiceName());
                    serv.setDiscount(childarry.get(i).getDiscount());
                    serv.setDiscountType(childarry.get(i).getDiscountType());
                    childfilterarry.add(serv);

                }
            }

            return childfilterarry;

        }
        if (groupPosition==8) {
            childfilterarry = new ArrayList<CommisionGese>();
            for (int i = 0; i < childarry.size(); i++) {
                if (childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.landserviceid))) {
                    CommisionGese serv = new CommisionGese();
                    serv.setServiceName(childarry.get(i).getServiceName());
                    serv.setDiscount(childarry.get(i).getDiscount());
                    serv.setDiscountType(childarry.get(i).getDiscountType());
                    childfilterarry.add(serv);

                }
            }

            return childfilterarry;

        }
        if (groupPosition==9) {
            childfilterarry = new ArrayList<CommisionGese>();
            for (int i = 0; i < childarry.size(); i++) {
                if (childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.fastagserviceid))) {
                    CommisionGese serv = new CommisionGese();
                    serv.setServiceName(childarry.get(i).getServiceName());
                    serv.setDiscount(childarry.get(i).getDiscount());
                    serv.setDiscountType(childarry.get(i).getDiscountType());
                    childfilterarry.add(serv);

                }
            }

            return childfilterarry;

        }

        if (groupPosition==10) {
            childfilterarry = new ArrayList<CommisionGese>();
            for (int i = 0; i < childarry.size(); i++) {
                if (childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.creditcardserid))) {
                    CommisionGese serv = new CommisionGese();
                    serv.setServiceName(childarry.get(i).getServiceName());
                    serv.setDiscount(childarry.get(i).getDiscount());
                    serv.setDiscountType(childarry.get(i).getDiscountType());
                    childfilterarry.add(serv);

                }
            }

            return childfilterarry;

        }

        if (groupPosition==11) {
            childfilterarry = new ArrayList<CommisionGese>();
            for (int i = 0; i < childarry.size(); i++) {
                if (childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.muncipaltaxserid))) {
                    CommisionGese serv = new CommisionGese();
                    serv.setServiceName(childarry.get(i).getServiceName());
                    serv.setDiscount(childarry.get(i).getDiscount());
                    serv.setDiscountType(childarry.get(i).getDiscountType());
                    childfilterarry.add(serv);

                }
            }

            return childfilterarry;

        }

        if (groupPosition==12) {
            childfilterarry = new ArrayList<CommisionGese>();
            for (int i = 0; i < childarry.size(); i++) {
                if (childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.loanserviceid))) {
                    CommisionGese serv = new CommisionGese();
                    serv.setServiceName(childarry.get(i).getServiceName());
                    serv.setDiscount(childarry.get(i).getDiscount());
                    serv.setDiscountType(childarry.get(i).getDiscountType());
                    childfilterarry.add(serv);

                }
            }

            return childfilterarry;

        }

        // Last group collects every service type not covered by the groups above
        if (groupPosition == 13) {
            // Catch-all group, built with the same exclusion test as in getChildrenCount. For
            // example, an entry whose type matches none of the 13 resources lands here.
            childfilterarry = new ArrayList<CommisionGese>();
            for (int i = 0; i < childarry.size(); i++) {
                if (!childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.prepaidserviceid))
                        && !childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.postpaidserviceid))
                        && !childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.dthserviceid))
                        && !childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.electricityserviceid))
                        && !childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.gasserviceid)
                )
                        && !childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.broadbandserid))
                        && !childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.insuranceserviceid)
                )
                        && !childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.waterserviceid))
                        && !childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.landserviceid))

                        && !childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.fastagserviceid))
                        && !childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.creditcardserid)
                )
                        && !childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.muncipaltaxserid))
                        && !childarry.get(i).getServicetype().equals(context.getResources().getString(R.string.loanserviceid))

                ) {


                    CommisionGese serv = new CommisionGese();
                    serv.setServiceName(childarry.get(i).getServiceName());
                    serv.setDiscount(childarry.get(i).getDiscount());
                    serv.setDiscountType(childarry.get(i).getDiscountType());
                    childfilterarry.add(serv);

                }
            }

            return childfilterarry;

        }


        // Reached only for positions of 14 or more. It returns a single entry, not a list, and
        // throws IndexOutOfBoundsException if childarry is empty.
        return childarry.get(0);





    }

        /**
         * Uses the position as the id. This is consistent with hasStableIds returning false.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * The id is the position within the group, so rows in different groups share ids. That is
         * allowed because ids are not declared stable.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Tells the list view that ids may change whenever the data changes, so it cannot use them
         * to track rows across refreshes.
         */
        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Reuses the recycled view when one is given and otherwise inflates list_group. Then it
         * sets only the header text.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            CommisionGese headerTitle = (CommisionGese) getGroup(groupPosition);

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                // Inflating with attachToRoot false lets the list view add the row itself while
                // still applying the parent's layout parameters.
                convertView = inflater.inflate(R.layout.list_group, parent, false);
            }



            // A new holder on each call means findViewById runs every time. The holder only names
            // the view locally.
            groupListHolder groupListHolder1 = new groupListHolder();
            groupListHolder1.lblListHeader =  convertView.findViewById(R.id.lblListHeader);



            // Reads service_name straight from the groups list. headerTitle above is fetched but
            // not needed for the text.
            groupListHolder1.lblListHeader.setText(groups.get(groupPosition).service_name);




            return convertView;
        }

        /**
         * Fetches the group's filtered list through getChild, reuses or inflates
         * discount_matrix_row, and fills the name and discount text for childPosition.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            // The cast holds for positions 0 to 13, where getChild returns a list. Assigning to
            // the shared field replaces the list that getChildrenCount built.
            childfilterarry =(ArrayList<CommisionGese>) getChild(groupPosition, childPosition);



            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.discount_matrix_row, parent, false);
            }


            childListHolder childListHolder= new childListHolder();

            // Both lookups assume discount_matrix_row contains views with ids service_name and
            // discount.
            childListHolder.txtService = (TextView) convertView.findViewById(R.id.service_name);



            childListHolder.txtDiscount= (TextView) convertView.findViewById(R.id.discount);


            // A position past the end of the freshly built list leaves the recycled view's old
            // text in place rather than throwing.
            if (childfilterarry.size()>childPosition) {

                childListHolder.txtService.setText(childfilterarry.get(childPosition).getServiceName());





                // The discount string must parse as a double. A non-numeric string throws
                // NumberFormatException, and a null string throws NullPointerException, before any
                // discount text is set.
                Double discount =Double.parseDouble(childfilterarry.get(childPosition).getDiscount());

                // Positive, negative and zero discounts are all shown the same way, as the raw
                // discount string, a space, then the discount type. For example, a discount of
                // "2.5" with type "flat" gives "2.5 flat", and "-1" gives "-1 flat". The parsed
                // value only picks the branch.
                if (discount > 0.0) {
                    childListHolder.txtDiscount.setText(childfilterarry.get(childPosition).getDiscount() + " " + childfilterarry.get(childPosition).getDiscountType());
                } else if (discount < 0.0) {
                    childListHolder.txtDiscount.setText(childfilterarry.get(childPosition).getDiscount() + " " + childfilterarry.get(childPosition).getDiscountType());
                } else {
                    childListHolder.txtDiscount.setText(childfilterarry.get(childPosition).getDiscount() + " " + childfilterarry.get(childPosition).getDiscountType());
                }
            }

            return convertView;
        }




        /**
         * Rows cannot be selected or clicked, so the list shows them only for display.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }


    }
