/*
 * Shows a fixed reference table inside a TableFixHeaders view, with a header row and a header
 * column. onCreate installs the crash handler, sets the toolbar title and attaches the inner
 * MyAdapter. The table then asks MyAdapter for sizes, counts, cell text and layouts. All cell
 * strings are hard-coded in getCellString, so changing the table means editing that method
 * together with getRowCount and getColumnCount.
 */
package com.solrotec;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.norvalia.BeansLib.EarningReportGeSe;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.adapter.SampleTableAdapter;
import com.inqbarna.tablefixheaders.TableFixHeaders;

import java.util.ArrayList;

public class GeneralInformation extends BaseActivity {
    private TableFixHeaders geninfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_information);

        /********* Crash Report ****************/
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(
                    new ExceptionHandler(
                            this));
        /********* Crash Report ****************/

        getSupportActionBar();
        // Updatetoll bar
        Updatetollfrg(getResources().getString(R.string.genralinfo));

        // The id must exist in activity_general_information, which setContentView inflated just
        // above; before that call findViewById finds no view.
        geninfo = (TableFixHeaders) findViewById(R.id.geninfo);
        geninfo.setAdapter(new MyAdapter(this));
    }

    /**
     * Does not call super. It starts HomePage with FLAG_ACTIVITY_CLEAR_TOP, which finishes every
     * activity above HomePage, this one included, when HomePage is already in the task. The
     * "backpage" extra carries "support" for HomePage to read.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(GeneralInformation.this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage","support");
        startActivity(i);



    }

    /**
     * Supplies the table's content. getCellString and getItemViewType use index -1 for the fixed
     * header row and header column, so body cells run over rows 0 to 4 and columns 0 to 7.
     */
    public class MyAdapter extends SampleTableAdapter {


        /**
         * Every column gets the same width and every row the same height, read once from dimension
         * resources already converted to whole pixels.
         */
        private final int width;
        private final int height;

        private ArrayList<EarningReportGeSe> data;


        MyAdapter(Context context) {
            super(context);
            final Resources res = context.getResources();
            width = res.getDimensionPixelSize(R.dimen._80sdp);
            height = res.getDimensionPixelSize(R.dimen._50sdp);

        }

        @Override
        public int getWidth(int column) {
            return width;
        }

        @Override
        public int getHeight(int row) {
            return height;
        }

        /**
         * Five body rows. Rows 0 to 3 have their own branches in getCellString, and row 4 falls
         * through to the last else chain.
         */
        @Override
        public int getRowCount() {
            return 5;
        }

        @Override
        public int getColumnCount() {
            // Eight body columns, indices 0 to 7. Each row's branch names columns 0 to 6, and its
            // final else covers column 7.
            return 8;
        }

        @Override
        public String getCellString(int row, int column) {
            // Logs every lookup, which runs for each cell the table draws or redraws.
            Log.d("GenInfoTable","Row= "+row+" Col="+column);
            // Row -1 is the header row; when column is also -1 this is the top-left corner cell.
            if (row == -1) {
                if (column == -1) {
                    return "Operator";
                } else if (column == 0) {
                    return "Customer Care";
                }else if (column == 1) {
                    return "Full Talk Time";
                }else if (column == 2) {
                    return "Balance Check";
                }else if (column == 3) {
                    return "Internet MB Check";
                }else if (column == 4) {
                    return "SMS Check";
                }else if (column == 5) {
                    return "Local Minute Check";
                }else if (column == 6) {
                    return "Limited  Minute Check";
                } else {
                    return "Mobile No. Check";

                }
            }
            else if (row == 0) {
                if (column == -1) {
                    return "Vodafone";
                }
                else if (column == 0) {
                    return "111/198";
                } else if (column == 1) {
                    return "*121#";
                }else if (column == 2) {
                    return "*111#";
                }else if (column ==3) {
                    return "*111*6*2#";
                }else if (column ==4) {
                    return "*146#";
                }else if (column ==5) {
                    return "*148#/*147#";
                }else if (column ==6) {
                    return "*149#";
                } else {
                    return "*111*2#";

                }


            } else if (row == 1) {
                if (column == -1) {
                    return "Idea";
                }
                else if (column == 0) {
                    return "198";
                } else if (column == 1) {
                    return "*122#";
                }else if (column == 2) {
                    return "*111#";
                }else if (column ==3) {
                    return "*111*6*2#";
                }else if (column ==4) {
                    return "*212*1#";
                }else if (column ==5) {
                    return "212*1#";
                }else if (column ==6) {
                    return "212*1#";
                } else {
                    return "*125*9#";

                }

            } else if (row == 2) {
                if (column == -1) {
                    return "Airtel";
                }
                else if (column == 0) {
                    return "121/198";
                } else if (column == 1) {
                    return "*121*1#";
                }else if (column == 2) {
                    return "*123#";
                }else if (column ==3) {
                    return "*123*10#/11#";
                }else if (column ==4) {
                    return "*123*3#";
                }else if (column ==5) {
                    return "123*5#";
                }else if (column ==6) {
                    return "121*2#";
                } else {
                    return "*282#";

                }

            } else if (row == 3) {
                if (column == -1) {
                    return "BSNL";
                }
                else if (column == 0) {
                    return "1503";
                } else if (column == 1) {
                    return "*53735";
                }else if (column == 2) {
                    return "*123#";
                }else if (column ==3) {
                    return "*123*5#";
                }else if (column ==4) {
                    return "*112*3#";
                }else if (column ==5) {
                    return "112*4#";
                }else if (column ==6) {
                    return "112*5#";
                } else {
                    return "*222#";

                }


            }
            else if (column == -1) {
                return "Reliance Jio";
            }
            else if (column == 0) {
                return "1991";
            } else if (column == 1) {
                return "";
            }else if (column == 2) {
                return "";
            }else if (column ==3) {
                return "";
            }else if (column ==4) {
                return "";
            }else if (column ==5) {
                return "";
            }else if (column ==6) {
                return "";
            } else {
                return "1299 Call";

            }

        }

        /**
         * Header-row cells (type 0) use item_table1_header and all others use item_table1. The
         * default case throws only if getItemViewType returns something other than 0 or 1.
         */
        @Override
        public int getLayoutResource(final int row, final int column) {
            final int layoutResource;
            switch (getItemViewType(row, column)) {
                case 0:
                    layoutResource = R.layout.item_table1_header;
                    break;
                case 1:
                    layoutResource = R.layout.item_table1;
                    break;
                default:
                    throw new RuntimeException("Exception In Table Generate");
            }
            return layoutResource;
        }

        /**
         * Only the row decides the type, so the left header column (column -1) of a body row uses
         * the body layout.
         */
        @Override
        public int getItemViewType(final int row, final int column) {
            if (row < 0) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * Must cover every value getItemViewType returns, here 0 and 1.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

    }

}
